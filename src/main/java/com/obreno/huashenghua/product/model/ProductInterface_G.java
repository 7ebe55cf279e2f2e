/*
 * Gives the GET request for an owner's advertising config, with owner as parameter; the URL is
 * App.sConfigAddress plus the path, so that field must hold the address first, as App.onCreate and
 * the harness set it.
 */
package com.obreno.huashenghua.product.model;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.huashenghua.app.App;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.product.model.response.ResponseAdvertisingConfig;

/**
 * 产品相关接口。配置来自配置服务器，地址已完整，调用方设置setHadRootAddress(true)
 */
public class ProductInterface_G{

    /**
     * Builds, without starting it, the request for the config of the owner.
     */
    public Request genGetAdvertisingConfigRequest(String owner,Listener<Response<ResponseAdvertisingConfig>,Object,Object> listener){
        return new Request("get",App.sConfigAddress+"config/getAdvertisingConfig").setListener(listener)
                .put("owner",owner);
    }
}
