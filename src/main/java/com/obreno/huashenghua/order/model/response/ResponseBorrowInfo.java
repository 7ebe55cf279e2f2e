/*
 * Current order answer: a long orderId, the rest strings, amounts included.
 */
package com.obreno.huashenghua.order.model.response;

/**
 * 当前借款（订单）信息
 */
public class ResponseBorrowInfo{
    public long orderId;
    public String totalAmount;
    public String loanAmt;
    public String repaymentTime;
    public String status;
    public String overdueAmt;
}
