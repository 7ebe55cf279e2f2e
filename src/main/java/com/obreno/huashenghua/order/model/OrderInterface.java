/*
 * Declares the order endpoints as annotated methods. Each BaseParam gives a relative url, and some
 * set method "get", while the rest keep the annotation's default. Every call returns the shared
 * Response wrapper, whose data field holds the payload. The adapters use these through
 * OrderInterface_G, which offers a request-building form (genGetBrorrowHistoryRequest) and a
 * listener form (getVerifyRepayChannels).
 */
package com.obreno.huashenghua.order.model;

import com.fastlib.net.BaseParam;
import com.fastlib.net.Net;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.model.response.ResponseBorrowHistory;
import com.obreno.huashenghua.order.model.response.ResponseBorrowInfo;
import com.obreno.huashenghua.order.model.response.ResponseLoanExtension;
import com.obreno.huashenghua.order.model.response.ResponseVerifyRepayChannel;

import java.util.List;

/**********************************************************
 * @文件描述：订单相关接口
 **********************************************************/
@Net
public interface OrderInterface {

    /**
     * Fetches the loan still in progress.
     */
    @BaseParam(method = "get",url = "query/findLoaningOrder")
    Response<ResponseBorrowInfo> getCurrBorrowInfo();

    @BaseParam(url = "query/findHistoryOrders")
    Response<List<ResponseBorrowHistory>> getBrorrowHistory();

    @BaseParam(url = "query/findOrderInfo")
    Response<ResponseBorrowInfo> getOrderInfo(long orderId);

    /**
     * The amount is passed as a String, not as a number.
     */
    @BaseParam(url = "repayment/repayment")
    Response<String> repay(long orderId, String capitalAmt);

    /**
     * Its list feeds VerifyRepayChannelAdapter, whose rows supply the channelId sent as
     * payChannel.
     */
    @BaseParam(method = "get",url = "repayment/repaymentChannelList")
    Response<List<ResponseVerifyRepayChannel>> getVerifyRepayChannels();

    /**
     * Requests a code for the chosen channel. verifyRepay takes the same arguments, followed by
     * the received verifyCode.
     */
    @BaseParam(url = "repayment/quickPayOrder")
    Response<String> getVerifyRepayCode(int payChannel, int repayType, String bankCard, String bankPhone,
                                        String username, String idCard, String orderId);

    /**
     * The confirm step: the same fields as getVerifyRepayCode plus verifyCode.
     */
    @BaseParam(url = "repayment/quickPayOrderConfirm")
    Response<String> verifyRepay(int payChannel, int repayType, String bankCard, String bankPhone,
                                 String username, String idCard, String orderId, String verifyCode);

    /**
     * loanAmount is sent as a String query value.
     */
    @BaseParam(method = "get",url = "query/getLoanDetail")
    Response<ResponseLoanExtension> getLoanExtensionInfo(String loanAmount);

    @BaseParam(url="repayment/renewal")
    Response<String> loanExtension(String loanOrderId, String orderRenewalAmt);

    /**
     * Takes the same arguments as verifyRepay but posts to the renewal confirm endpoint.
     */
    @BaseParam(url = "repayment/quickPayOrderConfirmForRenewal")
    Response<String> verifyExtention(int payChannel, int repayType, String bankCard, String bankPhone, String username, String idCard, String orderId, String verifyCode);
}
