/*
 * Renewal answer: fee and period, both kept as strings.
 */
package com.obreno.huashenghua.order.model.response;

/**
 * 展期详情：展期费用和期限
 */
public class ResponseLoanExtension{
    public String renewalAmount;
    public String loanPeriod;
}
