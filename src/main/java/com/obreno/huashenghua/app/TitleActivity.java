/*
 * Base screen with a title bar: after super.onCreate it sets the status bar icon style, writes the
 * activity label into the bar and then calls init, so subclasses start from a titled screen; the
 * back view finishes it.
 */
package com.obreno.huashenghua.app;

import android.os.Bundle;
import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.app.module.FastActivity;
import com.obreno.huashenghua.R;

/**
 * 带标题栏的界面。标题为界面的label，返回关闭界面
 */
public abstract class TitleActivity extends FastActivity{
      @Bind(R.id.titleBar)
      protected TitleBar mTitleBar;

      /**
       * Runs once the layout, the extras and the views are in place.
       */
      public abstract void init();

      @Override
      protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            View decor=getWindow().getDecorView();
            int flags=decor.getSystemUiVisibility();
            // Only the light status bar bit changes: OR sets it, AND NOT clears it, and the other
            // bits stay.
            decor.setSystemUiVisibility(isLightingBar()?flags|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR:flags&~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            mTitleBar.getTitle().setText(getTitle());
            init();
      }

      /**
       * 状态栏是否为浅色（深色图标）
       */
      public boolean isLightingBar(){
            return true;
      }

      @Bind(R.id.back)
      private void back(){
            finish();
      }
}
