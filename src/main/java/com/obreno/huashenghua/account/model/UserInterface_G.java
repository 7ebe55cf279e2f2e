/*
 * Builds and starts the POST request for the default bank card on the relative path
 * user/getDefaultBankcard, which joins the root address set through Request.setRootAddress.
 */
package com.obreno.huashenghua.account.model;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.huashenghua.account.model.response.ResponseDefaultBankcard;
import com.obreno.huashenghua.common.model.response.Response;

/**
 * 用户相关接口
 */
public class UserInterface_G{

    public Request genGetDefaultBankcardRequest(Listener<Response<ResponseDefaultBankcard>,Object,Object> listener){
        return new Request("post","user/getDefaultBankcard").setListener(listener);
    }

    /**
     * Sends the request for the signed-in user's default bank card.
     */
    public Response<ResponseDefaultBankcard> getDefaultBankcard(Listener<Response<ResponseDefaultBankcard>,Object,Object> listener){
        genGetDefaultBankcardRequest(listener).start();
        // The answer reaches only the listener; the return value is always null.
        return null;
    }
}
