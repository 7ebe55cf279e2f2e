/*
 * Shows the fixed under-review page. init is empty, so the act_auditing layout alone defines its
 * content.
 */
package com.obreno.huashenghua.order.activity;

import com.fastlib.annotation.ContentView;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.app.TitleActivity;

/**
 * 审核中
 */
@ContentView(R.layout.act_auditing)
public class AuditingActivity extends TitleActivity{

      @Override
      public void init(){
      }
}
