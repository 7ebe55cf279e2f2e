package com.obreno.huashenghua.common;

import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.huashenghua.common.model.response.Response;

/**
 * Success with data goes to onDataCallback; success without data goes to error() as a
 * ResponseWrapperException. A transport failure only shows its text.
 */
public abstract class DataListener<T> extends AppListener<T>{

    protected abstract void onDataCallback(Response<T> rawResult,T data);

    @Override
    public void onResponseListener(Request request,Response<T> result,Object raw,Object cooked){
        if(Response.CODE_SUCCESS.equals(result.code)&&result.data==null){
            mMessage=result.message;
            error(request,new ResponseWrapperException(result.message));
        }else
            super.onResponseListener(request,result,raw,cooked);
    }

    @Override
    public void onSuccess(Response<T> rawResult,T result){
        onDataCallback(rawResult,result);
    }

    @Override
    public void onErrorListener(Request request,String error){
        N.showLong(error);
    }
}
