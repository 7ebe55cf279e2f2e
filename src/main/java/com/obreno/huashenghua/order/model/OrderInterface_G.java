/*
 * Wraps a set of order and repayment HTTP endpoints as Request objects, starts them, and delivers
 * results only through listeners and overridable hooks. Each endpoint follows the same three-step
 * path. A gen…Request method builds the Request with its verb, path and parameters and hands it to
 * the optional interceptor. A listener overload takes that Request, swaps in a wrapper listener
 * and starts it, and a no-listener overload calls the listener overload with null. On a parsed
 * response the wrapper first calls an empty …Callback hook, then forwards to the caller's
 * listener; the only shared state is the interceptor given at construction.
 */
package com.obreno.huashenghua.order.model;

import com.fastlib.net.GenRequestInterceptor;
import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.model.response.ResponseBorrowHistory;
import com.obreno.huashenghua.order.model.response.ResponseBorrowInfo;
import com.obreno.huashenghua.order.model.response.ResponseLoanExtension;
import com.obreno.huashenghua.order.model.response.ResponseVerifyRepayChannel;

import java.util.List;

/**
 * Every OrderInterface method here returns null. A caller who needs the response must use the
 * matching listener overload or override the matching Callback hook in a subclass.
 */
public class OrderInterface_G implements OrderInterface{
    /**
     * Optional step run on each generated Request after its parameters are added. It stays null
     * when the no-argument constructor is used, and every gen method then skips it.
     */
    GenRequestInterceptor<Request> mInterceptor;

    /**
     * Leaves mInterceptor null, so generated requests go out without any interceptor processing.
     */
    public OrderInterface_G(){

    }

    /**
     * Stores the interceptor, which every gen…Request method calls with its finished request.
     */
    public OrderInterface_G(GenRequestInterceptor<Request> interceptor){
        mInterceptor=interceptor;
    }

    /**
     * Builds, but does not start, a GET to query/findLoaningOrder with no parameters. The listener
     * set here is the one that fires only if the caller starts this Request directly.
     */
    public Request genGetCurrBorrowInfoRequest(Listener<Response<ResponseBorrowInfo>,Object,Object> listener){
        Request request = new Request("get","query/findLoaningOrder").setListener(listener);
        // The interceptor runs last, after the verb, path, listener and parameters are set, so it
        // sees the complete request. The same order holds in every gen method below.
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<ResponseBorrowInfo> getCurrBorrowInfo(){
        getCurrBorrowInfo(null);
        return null;
    }

    /**
     * The listener may be null; every forwarding call in the wrapper checks it first.
     */
    public Response<ResponseBorrowInfo> getCurrBorrowInfo(final Listener<Response<ResponseBorrowInfo>,Object,Object> listener){
        final Request request = genGetCurrBorrowInfoRequest(listener);
        // Replaces the listener that genGetCurrBorrowInfoRequest set with a wrapper around the
        // same caller listener. Because this runs after the interceptor, any listener the
        // interceptor attached is also replaced.
        request.setListener(new Listener<Response<ResponseBorrowInfo>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                // Raw bytes and the JSON text are forwarded untouched. The wrapper adds behaviour
                // only in onResponseListener.
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<ResponseBorrowInfo> responseBorrowInfoResponse, Object raw, Object cooked) {
                // The hook runs before the caller's listener, so a subclass override sees the
                // response first. An exception thrown from the hook stops the listener from being
                // called.
                getCurrBorrowInfoCallback(request,responseBorrowInfoResponse);
                if(listener!=null) listener.onResponseListener(request,responseBorrowInfoResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                // Errors go only to the caller's listener. No Callback hook is called on error,
                // and the same holds for every endpoint in this class.
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        // Starts the request and then returns null; the response reaches code only through the
        // wrapper above.
        request.start();
        return null;
    }

    /**
     * Empty hook that receives each parsed response before the caller's listener. Override it in a
     * subclass to handle the result without passing a listener.
     */
    public void getCurrBorrowInfoCallback(Request request,Response<ResponseBorrowInfo> resultData){}

    /**
     * Builds a POST to query/findOrderInfo with orderId as its single parameter, added before the
     * interceptor runs.
     */
    public Request genGetOrderInfoRequest(long orderId,Listener<Response<ResponseBorrowInfo>,Object,Object> listener){
        // The long orderId is put as is. Every other parameter in this class is put the same way,
        // with no range or null checks.
        Request request = new Request("post","query/findOrderInfo").setListener(listener)
				 .put("orderId",orderId);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<ResponseBorrowInfo> getOrderInfo(long orderId){
        getOrderInfo(orderId,null);
        return null;
    }

    public Response<ResponseBorrowInfo> getOrderInfo(long orderId,final Listener<Response<ResponseBorrowInfo>,Object,Object> listener){
        final Request request = genGetOrderInfoRequest(orderId,listener);
        request.setListener(new Listener<Response<ResponseBorrowInfo>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<ResponseBorrowInfo> responseBorrowInfoResponse, Object raw, Object cooked) {
                // Same order as in getCurrBorrowInfo: getOrderInfoCallback runs first, then the
                // caller's listener.
                getOrderInfoCallback(request,responseBorrowInfoResponse);
                if(listener!=null) listener.onResponseListener(request,responseBorrowInfoResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void getOrderInfoCallback(Request request,Response<ResponseBorrowInfo> resultData){}

    /**
     * Builds a POST to query/findHistoryOrders with no parameters. The response type is a List
     * wrapped in Response.
     */
    public Request genGetBrorrowHistoryRequest(Listener<Response<List<ResponseBorrowHistory>>,Object,Object> listener){
        Request request = new Request("post","query/findHistoryOrders").setListener(listener)
				;
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<List<ResponseBorrowHistory>> getBrorrowHistory(){
        // With a null listener, getBrorrowHistoryCallback is the only place the history list
        // arrives.
        getBrorrowHistory(null);
        return null;
    }

    public Response<List<ResponseBorrowHistory>> getBrorrowHistory(final Listener<Response<List<ResponseBorrowHistory>>,Object,Object> listener){
        final Request request = genGetBrorrowHistoryRequest(listener);
        request.setListener(new Listener<Response<List<ResponseBorrowHistory>>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<List<ResponseBorrowHistory>> listResponse, Object raw, Object cooked) {
                // The hook receives the whole Response, including a list that may be empty, before
                // the listener does.
                getBrorrowHistoryCallback(request,listResponse);
                if(listener!=null) listener.onResponseListener(request,listResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void getBrorrowHistoryCallback(Request request,Response<List<ResponseBorrowHistory>> resultData){}

    /**
     * Builds a POST to repayment/repayment. isClose and loanNum are always sent as the string "1",
     * followed by the caller's orderId and the capitalAmt string exactly as given.
     */
    public Request genRepayRequest(long orderId,String capitalAmt,Listener<Response<String>,Object,Object> listener){
        // The fixed values are put before setListener and the caller values after it. The chained
        // calls all act on the same Request, so only the set of parameters matters here.
        Request request = new Request("post","repayment/repayment").put("isClose","1").put("loanNum","1").setListener(listener)
				 .put("orderId",orderId)
				 .put("capitalAmt",capitalAmt);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> repay(long orderId,String capitalAmt){
        repay(orderId,capitalAmt,null);
        return null;
    }

    /**
     * Starts the repayment request. The return value is always null, so the outcome is seen only
     * through repayCallback or the listener.
     */
    public Response<String> repay(long orderId,String capitalAmt,final Listener<Response<String>,Object,Object> listener){
        final Request request = genRepayRequest(orderId,capitalAmt,listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<String> stringResponse, Object raw, Object cooked) {
                // repayCallback gets the Response<String> before the listener does.
                repayCallback(request,stringResponse);
                if(listener!=null) listener.onResponseListener(request,stringResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    /**
     * Empty hook for repayment responses, called only from the wrapper's onResponseListener.
     */
    public void repayCallback(Request request,Response<String> resultData){}

    /**
     * Builds a GET to query/getLoanDetail carrying loanAmount as the string given. No conversion
     * or validation happens here.
     */
    public Request genGetLoanExtensionInfoRequest(String loanAmount,Listener<Response<ResponseLoanExtension>,Object,Object> listener){
        Request request = new Request("get","query/getLoanDetail").setListener(listener)
				 .put("loanAmount",loanAmount);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<ResponseLoanExtension> getLoanExtensionInfo(String loanAmount){
        // With a null listener, only getLoanExtensionInfoCallback sees the ResponseLoanExtension.
        getLoanExtensionInfo(loanAmount,null);
        return null;
    }

    public Response<ResponseLoanExtension> getLoanExtensionInfo(String loanAmount,final Listener<Response<ResponseLoanExtension>,Object,Object> listener){
        final Request request = genGetLoanExtensionInfoRequest(loanAmount,listener);
        request.setListener(new Listener<Response<ResponseLoanExtension>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<ResponseLoanExtension> responseLoanExtensionResponse, Object raw, Object cooked) {
                // The hook runs first, then the caller's listener, matching every other endpoint.
                getLoanExtensionInfoCallback(request,responseLoanExtensionResponse);
                if(listener!=null) listener.onResponseListener(request,responseLoanExtensionResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void getLoanExtensionInfoCallback(Request request,Response<ResponseLoanExtension> resultData){}

    /**
     * Builds a POST to repayment/renewal with loanNum fixed to "1", plus loanOrderId and
     * orderRenewalAmt. Both travel as strings here, unlike the long orderId used by repay.
     */
    public Request genLoanExtensionRequest(String loanOrderId,String orderRenewalAmt,Listener<Response<String>,Object,Object> listener){
        Request request = new Request("post","repayment/renewal").put("loanNum","1").setListener(listener)
				 .put("loanOrderId",loanOrderId)
				 .put("orderRenewalAmt",orderRenewalAmt);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> loanExtension(String loanOrderId,String orderRenewalAmt){
        // Example: loanExtension("A1","100") sends loanNum=1, loanOrderId=A1 and
        // orderRenewalAmt=100 with no listener, and the method returns null.
        loanExtension(loanOrderId,orderRenewalAmt,null);
        return null;
    }

    public Response<String> loanExtension(String loanOrderId,String orderRenewalAmt,final Listener<Response<String>,Object,Object> listener){
        final Request request = genLoanExtensionRequest(loanOrderId,orderRenewalAmt,listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<String> stringResponse, Object raw, Object cooked) {
                // loanExtensionCallback sees the response before the listener.
                loanExtensionCallback(request,stringResponse);
                if(listener!=null) listener.onResponseListener(request,stringResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void loanExtensionCallback(Request request,Response<String> resultData){}

    /**
     * Builds a POST to repayment/quickPayOrder with loanNum fixed to "1" and the seven caller
     * values. payChannel and repayType go in as ints, while orderId is a String here.
     */
    public Request genGetVerifyRepayCodeRequest(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,Listener<Response<String>,Object,Object> listener){
        Request request = new Request("post","repayment/quickPayOrder").put("loanNum","1").setListener(listener)
				 .put("payChannel",payChannel)
				 .put("repayType",repayType)
				 .put("bankCard",bankCard)
				 .put("bankPhone",bankPhone)
				 .put("username",username)
				 .put("idCard",idCard)
				 .put("orderId",orderId);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> getVerifyRepayCode(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId){
        getVerifyRepayCode(payChannel,repayType,bankCard,bankPhone,username,idCard,orderId,null);
        return null;
    }

    /**
     * Starts the request built above. Its response reaches getVerifyRepayCodeCallback and then the
     * listener, and the return value is always null.
     */
    public Response<String> getVerifyRepayCode(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,final Listener<Response<String>,Object,Object> listener){
        final Request request = genGetVerifyRepayCodeRequest(payChannel,repayType,bankCard,bankPhone,username,idCard,orderId,listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<String> stringResponse, Object raw, Object cooked) {
                getVerifyRepayCodeCallback(request,stringResponse);
                if(listener!=null) listener.onResponseListener(request,stringResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void getVerifyRepayCodeCallback(Request request,Response<String> resultData){}

    /**
     * Takes the same parameters, in the same order, as genGetVerifyRepayCodeRequest plus
     * verifyCode, and sends them to repayment/quickPayOrderConfirm. The caller supplies every
     * value again, because this class keeps nothing between the two calls.
     */
    public Request genVerifyRepayRequest(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,String verifyCode,Listener<Response<String>,Object,Object> listener){
        Request request = new Request("post","repayment/quickPayOrderConfirm").put("loanNum","1").setListener(listener)
				 .put("payChannel",payChannel)
				 .put("repayType",repayType)
				 .put("bankCard",bankCard)
				 .put("bankPhone",bankPhone)
				 .put("username",username)
				 .put("idCard",idCard)
				 .put("orderId",orderId)
				 .put("verifyCode",verifyCode);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> verifyRepay(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,String verifyCode){
        verifyRepay(payChannel,repayType,bankCard,bankPhone,username,idCard,orderId,verifyCode,null);
        return null;
    }

    /**
     * Same wrapper pattern. A null listener leaves verifyRepayCallback as the only receiver of the
     * confirmation response.
     */
    public Response<String> verifyRepay(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,String verifyCode,final Listener<Response<String>,Object,Object> listener){
        final Request request = genVerifyRepayRequest(payChannel,repayType,bankCard,bankPhone,username,idCard,orderId,verifyCode,listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<String> stringResponse, Object raw, Object cooked) {
                verifyRepayCallback(request,stringResponse);
                if(listener!=null) listener.onResponseListener(request,stringResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void verifyRepayCallback(Request request,Response<String> resultData){}

    /**
     * Uses the same parameter set as genVerifyRepayRequest, but posts to
     * repayment/quickPayOrderConfirmForRenewal; only the path differs.
     */
    public Request genVerifyExtentionRequest(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,String verifyCode,Listener<Response<String>,Object,Object> listener){
        Request request = new Request("post","repayment/quickPayOrderConfirmForRenewal").put("loanNum","1").setListener(listener)
				 .put("payChannel",payChannel)
				 .put("repayType",repayType)
				 .put("bankCard",bankCard)
				 .put("bankPhone",bankPhone)
				 .put("username",username)
				 .put("idCard",idCard)
				 .put("orderId",orderId)
				 .put("verifyCode",verifyCode);
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> verifyExtention(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,String verifyCode){
        verifyExtention(payChannel,repayType,bankCard,bankPhone,username,idCard,orderId,verifyCode,null);
        return null;
    }

    public Response<String> verifyExtention(int payChannel,int repayType,String bankCard,String bankPhone,String username,String idCard,String orderId,String verifyCode,final Listener<Response<String>,Object,Object> listener){
        final Request request = genVerifyExtentionRequest(payChannel,repayType,bankCard,bankPhone,username,idCard,orderId,verifyCode,listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<String> stringResponse, Object raw, Object cooked) {
                // verifyExtentionCallback runs first, then the listener.
                verifyExtentionCallback(request,stringResponse);
                if(listener!=null) listener.onResponseListener(request,stringResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    public void verifyExtentionCallback(Request request,Response<String> resultData){}

    /**
     * Builds a GET to repayment/repaymentChannelList with no parameters. The response is parsed as
     * a list of ResponseVerifyRepayChannel.
     */
    public Request genGetVerifyRepayChannelsRequest(Listener<Response<List<ResponseVerifyRepayChannel>>,Object,Object> listener){
        Request request = new Request("get","repayment/repaymentChannelList").setListener(listener)
				;
        if(mInterceptor!=null)
            mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<List<ResponseVerifyRepayChannel>> getVerifyRepayChannels(){
        getVerifyRepayChannels(null);
        return null;
    }

    /**
     * As with the other listener overloads, passing null here leaves
     * getVerifyRepayChannelsCallback as the only place the channel list arrives.
     */
    public Response<List<ResponseVerifyRepayChannel>> getVerifyRepayChannels(final Listener<Response<List<ResponseVerifyRepayChannel>>,Object,Object> listener){
        final Request request = genGetVerifyRepayChannelsRequest(listener);
        request.setListener(new Listener<Response<List<ResponseVerifyRepayChannel>>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null) listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String json) {
                if(listener!=null) listener.onTranslateJson(request,json);
            }

            @Override
            public void onResponseListener(Request request, Response<List<ResponseVerifyRepayChannel>> listResponse, Object raw, Object cooked) {
                getVerifyRepayChannelsCallback(request,listResponse);
                if(listener!=null) listener.onResponseListener(request,listResponse,raw,cooked);
            }

            @Override
            public void onErrorListener(Request request, String error) {
                if(listener!=null) listener.onErrorListener(request,error);
            }
        });
        request.start();
        return null;
    }

    /**
     * Last of the empty hooks. Like the others, it is never called for errors, only for responses
     * delivered to onResponseListener.
     */
    public void getVerifyRepayChannelsCallback(Request request,Response<List<ResponseVerifyRepayChannel>> resultData){}
}
