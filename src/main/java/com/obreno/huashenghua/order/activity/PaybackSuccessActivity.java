/*
 * Result screen after a repayment or a loan extension. mType, read under ARG_INT_TYPE, picks the
 * title and message: 1 for repayment, 2 for extension; any other value keeps the layout's text.
 * Both buttons finish the screen: one starts a new borrowing flow, the other sends
 * EventChangeMainTab(0) to switch the main screen to tab 0.
 */
package com.obreno.huashenghua.order.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.app.EventObserver;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.app.TitleActivity;
import com.obreno.huashenghua.common.model.event.EventChangeMainTab;
import com.obreno.huashenghua.product.activity.BorrowDetailActivity;

/**
 * 还款成功界面
 */
@ContentView(R.layout.act_repay_success)
public class PaybackSuccessActivity extends TitleActivity {
      /**
       * LoanExtensionDialog passes 2 under this key after a successful extension.
       */
      public static final String ARG_INT_TYPE = "type";

      @LocalData(ARG_INT_TYPE)
      int mType;
      @Bind(R.id.list)
      RecyclerView mList;
      @Bind(R.id.hint)
      TextView mText;

      @Override
      public void init() {
            if (mType == 1) {
                  mTitleBar.getTitle().setText("还款成功");
                  mText.setText("还款成功，欢迎再次借贷！");
            } else if (mType == 2) {
                  mTitleBar.getTitle().setText("展期成功");
                  mText.setText("展期成功!");
            }
      }

      @Bind(R.id.borrow)
      private void borrowAgain() {
            // Opens the borrow-detail flow with this screen's fragment manager, then closes this
            // screen so that back does not return here.
            BorrowDetailActivity.startBorrowDetailActivity(this, getSupportFragmentManager());
            finish();
      }

      @Bind(R.id.nextStep)
      private void backIndex() {
            // Asks the main screen to switch to tab index 0 before closing this screen.
            EventObserver.getInstance().sendEvent(this, new EventChangeMainTab(0));
            finish();
      }
}
