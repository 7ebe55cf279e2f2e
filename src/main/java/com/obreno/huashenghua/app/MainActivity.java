/*
 * Home screen with nothing to set up in init; the repay view hands off to
 * RepayActivity.startRepay, which picks the screen to open, and the history view opens the borrow
 * history list.
 */
package com.obreno.huashenghua.app;

import android.content.Intent;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.order.activity.BorrowHistoryActivity;
import com.obreno.huashenghua.order.activity.RepayActivity;

/**
 * 首页：还款和借款记录
 */
@ContentView(R.layout.act_main)
public class MainActivity extends TitleActivity{

      @Override
      public void init(){
      }

      @Bind(R.id.repay)
      private void repay(){
            RepayActivity.startRepay(this);
      }

      @Bind(R.id.history)
      private void history(){
            startActivity(new Intent(this,BorrowHistoryActivity.class));
      }
}
