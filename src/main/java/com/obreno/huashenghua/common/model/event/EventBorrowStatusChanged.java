package com.obreno.huashenghua.common.model.event;

/**
 * 借款状态改变了（还款或展期）
 */
public class EventBorrowStatusChanged{
}
