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

    @BaseParam(method = "get",url = "query/findLoaningOrder")
    Response<ResponseBorrowInfo> getCurrBorrowInfo();

    @BaseParam(url = "query/findHistoryOrders")
    Response<List<ResponseBorrowHistory>> getBrorrowHistory();

    /**
     * orderId is a long here and in repay, but a String in the channel payment and renewal calls.
     */
    @BaseParam(url = "query/findOrderInfo")
    Response<ResponseBorrowInfo> getOrderInfo(long orderId);

    @BaseParam(url = "repayment/repayment")
    Response<String> repay(long orderId, String repayMoney);

    @BaseParam(method = "get",url = "repayment/repaymentChannelList")
    Response<List<ResponseVerifyRepayChannel>> getVerifyRepayChannels();

    /**
     * Requests a code for the chosen channel. verifyRepay takes the same first five arguments,
     * replacing month with the received code and channelCode.
     */
    @BaseParam(url = "repayment/quickPayOrder")
    Response<String> getVerifyRepayCode(int payType, int payChannel, String orderId, String bankCardNum, String phoneNum,
                                        String month, String moneyStr);

    @BaseParam(url = "repayment/quickPayOrderConfirm")
    Response<String> verifyRepay(int payType, int payChannel, String orderId, String bankCardNum, String phoneNum,
                                 String code, String channelCode, String moneyStr);

    @BaseParam(method = "get",url = "query/getLoanDetail")
    Response<ResponseLoanExtension> getLoanExtensionInfo(String orderId);

    @BaseParam(url="repayment/renewal")
    Response<String> loanExtension(String orderId, String amount);

    /**
     * Renewal counterpart of verifyRepay, with the identical parameter list.
     */
    @BaseParam(url = "repayment/quickPayOrderConfirmForRenewal")
    Response<String> verifyExtention(int payType, int payChannel, String orderId, String bankCardNum, String phoneNum, String code, String channelCode, String moneyStr);
}
