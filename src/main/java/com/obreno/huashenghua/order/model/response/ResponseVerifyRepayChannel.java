/*
 * One repayment channel: int id, name, comment, logo and protocol URLs.
 */
package com.obreno.huashenghua.order.model.response;

/**
 * 代还渠道
 */
public class ResponseVerifyRepayChannel{
    public int channelId;
    public String channelName;
    public String comment;
    public String channelLogoUrl;
    public String protocolUrl;
}
