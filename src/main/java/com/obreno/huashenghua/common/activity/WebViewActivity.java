/*
 * Web page screen: launcherH5 puts the URL under the url extra, which the LocalData field takes,
 * and init loads it after the title is set.
 */
package com.obreno.huashenghua.common.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.app.TitleActivity;

/**
 * 网页
 */
@ContentView(R.layout.act_web_view)
public class WebViewActivity extends TitleActivity{
      public static final String ARG_STR_URL="url";

      @LocalData(ARG_STR_URL)
      String mUrl;
      @Bind(R.id.webView)
      WebView mWebView;

      /**
       * Pass an activity: the intent adds no FLAG_ACTIVITY_NEW_TASK for other contexts.
       */
      public static void launcherH5(Context context,String url){
            context.startActivity(new Intent(context,WebViewActivity.class).putExtra(ARG_STR_URL,url));
      }

      @Override
      public void init(){
            mWebView.loadUrl(mUrl);
      }
}
