/*
 * Past loan row; overdueDays is an Integer, so a row without it reads null.
 */
package com.obreno.huashenghua.order.model.response;

/**
 * 历史借款
 */
public class ResponseBorrowHistory{
    public String realAmt;
    public String repaymentAmt;
    public String applyTime;
    public String repaymentTime;
    public String overdueAmt;
    public boolean close;
    public Integer overdueDays;
}
