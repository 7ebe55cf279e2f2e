/*
 * Two int switches the repay screen reads for renewal and the repay path.
 */
package com.obreno.huashenghua.product.model.response;

/**
 * 渠道配置。renewalStatus为0时不能展期，paycheckSwitch为0时直接还款、为1时选择代还渠道
 */
public class ResponseAdvertisingConfig{
    public int renewalStatus;
    public int paycheckSwitch;
}
