package com.obreno.huashenghua.common;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.fastlib.utils.N;
import com.obreno.huashenghua.common.model.response.Response;

/**
 * Success goes to onSuccess, its data may be null. Every failure goes to error(): a code other
 * than success as IllegalStateException(code), a transport failure as an Exception of its text.
 */
public abstract class AppListener<T> implements Listener<Response<T>,Object,Object>{
    /**
     * The server's message of the last answer, or the text of the transport failure.
     */
    String mMessage;

    public abstract void onSuccess(Response<T> rawResult,T result);

    /**
     * 默认提示错误信息
     */
    public void error(Request r,Exception e){
        N.showLong(mMessage);
    }

    @Override
    public void onRawData(Request request,byte[] bytes){
    }

    @Override
    public void onTranslateJson(Request request,String json){
    }

    @Override
    public void onResponseListener(Request request,Response<T> result,Object raw,Object cooked){
        mMessage=result.message;
        if(Response.CODE_SUCCESS.equals(result.code))
            onSuccess(result,result.data);
        else
            error(request,new IllegalStateException(result.code));
    }

    @Override
    public void onErrorListener(Request request,String error){
        mMessage=error;
        error(request,new Exception(error));
    }
}
