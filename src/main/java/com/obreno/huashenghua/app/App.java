package com.obreno.huashenghua.app;

import android.app.Application;

import com.fastlib.net.Request;
import com.obreno.huashenghua.R;

/**
 * Hands the server addresses of the settings on when the app starts.
 */
public class App extends Application{
    /**
     * The address of the config server, before the path of a config request.
     */
    public static String sConfigAddress;

    @Override
    public void onCreate(){
        super.onCreate();
        Request.setRootAddress(getString(R.string.root_address));
        sConfigAddress=getString(R.string.config_address);
    }
}
