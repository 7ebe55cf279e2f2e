/*
 * Borrow detail screen with an empty init; startBorrowDetailActivity starts it with a plain intent
 * carrying no extras, and the success screen's borrow button leads here.
 */
package com.obreno.huashenghua.product.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.fastlib.annotation.ContentView;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.app.TitleActivity;

/**
 * 借款详情。借款流程不在本程序内
 */
@ContentView(R.layout.act_borrow_detail)
public class BorrowDetailActivity extends TitleActivity{

      public static void startBorrowDetailActivity(Context context,FragmentManager fragmentManager){
            context.startActivity(new Intent(context,BorrowDetailActivity.class));
      }

      @Override
      public void init(){
      }
}
