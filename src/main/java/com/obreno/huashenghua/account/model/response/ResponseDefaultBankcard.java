/*
 * Default bank card answer, every field read as a string.
 */
package com.obreno.huashenghua.account.model.response;

/**
 * 用户的默认银行卡
 */
public class ResponseDefaultBankcard{
    public String bankCard;
    public String bankPhone;
    public String username;
    public String idCard;
}
