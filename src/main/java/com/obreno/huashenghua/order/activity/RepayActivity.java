/*
 * Shows the user's current loan and lets them repay it or open an extension dialog. startRepay
 * looks up the current borrow info before opening this screen, and on one error code opens the
 * auditing screen instead. init loads the loan into the views and loads the advertising config
 * that decides whether the extension entry works. Repay asks for confirmation, then re-reads the
 * config to choose between a direct repay request and the channel selection screen. A direct repay
 * that fails with "030002" falls into repayPolling, which re-reads the order every second until
 * POLLING_TIMEOUT has passed since mWatchDog.
 */
package com.obreno.huashenghua.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.FastDialog;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.account.UserManager;
import com.obreno.huashenghua.app.TitleActivity;
import com.obreno.huashenghua.common.AppListener;
import com.obreno.huashenghua.common.DataListener;
import com.obreno.huashenghua.common.ResponseWrapperException;
import com.obreno.huashenghua.common.model.event.EventBorrowStatusChanged;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.LoanExtensionDialog;
import com.obreno.huashenghua.order.model.OrderInterface_G;
import com.obreno.huashenghua.order.model.response.ResponseBorrowInfo;
import com.obreno.huashenghua.product.model.ProductInterface_G;
import com.obreno.huashenghua.product.model.response.ResponseAdvertisingConfig;

@ContentView(R.layout.frag_repay)
public class RepayActivity extends TitleActivity {
    /**
     * Milliseconds that repayPolling keeps retrying, counted from mWatchDog; with its 1000 ms
     * delay this allows roughly ten further order queries.
     */
    final long POLLING_TIMEOUT = 10000;

    @Bind(R.id.emptyView)
    View mEmptyView;
    @Bind(R.id.repayLayout)
    View mRepayLayout;
    @Bind(R.id.extension)
    View mLoanExtension;
    @Bind(R.id.borrowMoney)
    TextView mBorrowMoney;
    @Bind(R.id.repayDate)
    TextView mRepayDate;
    @Bind(R.id.status)
    TextView mStatus;
    @Bind(R.id.punishPrice)
    TextView mPunishPrice;
    @Bind(R.id.list)
    RecyclerView mList;

    OrderInterface_G mOrderModel = new OrderInterface_G();
    ProductInterface_G mProductModel = new ProductInterface_G();
    LoanExtensionDialog mLoanExtensionDialog;
    /**
     * Amount sent by the repay request and the extension dialog. Only requestLoanInfo sets it, so
     * it stays null until that request succeeds.
     */
    String mTotalAmount;
    /**
     * Stays -1 until requestLoanInfo succeeds; repay and extension send whatever value it holds.
     */
    long mOrderId = -1;
    /**
     * Time of the repay error that started polling; repayPolling measures its timeout against it.
     */
    long mWatchDog;

    /**
     * 跳转还款界面。不一定会调用startActivity()
     */
    public static void startRepay(final Context context) {
        // The same borrow-info query the screen makes itself is sent first, so the activity only
        // opens after the server answers.
        new OrderInterface_G().getCurrBorrowInfo(new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo responseBorrowInfo) {
                context.startActivity(new Intent(context, RepayActivity.class));
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                // A ResponseWrapperException still opens the screen, which shows its empty view if
                // its own load fails. An IllegalStateException with message "000140" opens
                // AuditingActivity instead. Any other error opens nothing, which is why the
                // javadoc says startActivity may not be called.
                if (e instanceof ResponseWrapperException) {
                    context.startActivity(new Intent(context, RepayActivity.class));
                } else if (e instanceof IllegalStateException && "000140".equals(e.getMessage())) {
                    context.startActivity(new Intent(context, AuditingActivity.class));
                }
            }
        });
    }

    @Override
    public void init() {
        requestLoanInfo();
        requestConfig();
    }

    /**
     * On success, fills the views and stores mTotalAmount and mOrderId for later requests; on
     * failure, swaps the layout for the empty view. It is called again after polling ends so the
     * screen shows the latest state.
     */
    private void requestLoanInfo() {
        mOrderModel.getCurrBorrowInfo(new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo data) {
                mTotalAmount = data.totalAmount;
                mOrderId = data.orderId;
                mBorrowMoney.setText(data.loanAmt);
                mRepayDate.setText(data.repaymentTime);
                mStatus.setText(data.status);
                mPunishPrice.setText(data.overdueAmt);
                mRepayLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                mRepayLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestConfig() {
        mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new DataListener<ResponseAdvertisingConfig>() {
            @Override
            protected void onDataCallback(Response<ResponseAdvertisingConfig> rawResult, ResponseAdvertisingConfig config) {
                // A renewalStatus of 0 hides the extension entry. Any other value tags it with
                // true, which extension() checks. If this request fails, the tag stays null.
                if (config.renewalStatus == 0)
                    mLoanExtension.setVisibility(View.GONE);
                else
                    mLoanExtension.setTag(true);
            }
        }).setHadRootAddress(true).start();
    }

    @Bind(R.id.extension)
    private void extension() {
        // If the tag is null because the config has not loaded, the config is requested again
        // instead of opening the dialog. The dialog also needs non-empty loan amount text, that
        // is, loan info already shown.
        if (mLoanExtension.getTag() != null && (Boolean) mLoanExtension.getTag()) {
            String borrowCount = mBorrowMoney.getText().toString();
            if (!TextUtils.isEmpty(borrowCount)) {
                if (mLoanExtensionDialog == null)
                    mLoanExtensionDialog = new LoanExtensionDialog();
                // The isAdded check keeps repeated taps from showing the same fragment instance
                // twice.
                if (!mLoanExtensionDialog.isAdded()) {
                    mLoanExtensionDialog.setBorrowCount(mTotalAmount, borrowCount, Long.toString(mOrderId));
                    mLoanExtensionDialog.show(getSupportFragmentManager(), "loanExtension");
                }
            }
        } else requestConfig();
    }

    @Bind(R.id.repay)
    private void repay() {
        String borrowCount = mBorrowMoney.getText().toString();
        if (!TextUtils.isEmpty(borrowCount)) {
            // The confirmation text shows the loan amount from the view, while the request below
            // sends mTotalAmount.
            FastDialog.showMessageDialog(String.format("确定还款%s元吗？", borrowCount), true)
                    .setTitle("确认还款")
                    .show(getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The config is fetched again at confirm time, so the current
                            // paycheckSwitch value decides the route rather than the value loaded
                            // in init.
                            mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new DataListener<ResponseAdvertisingConfig>() {
                                @Override
                                protected void onDataCallback(Response<ResponseAdvertisingConfig> rawResult, ResponseAdvertisingConfig config) {
                                    if (config.paycheckSwitch == 0) {
                                        loading();
                                        mOrderModel.genRepayRequest(mOrderId, mTotalAmount, new AppListener<String>() {
                                            @Override
                                            public void onSuccess(Response<String> rawResult, String result) {
                                                dismissLoading();
                                                Intent intent = new Intent(RepayActivity.this, PaybackSuccessActivity.class);
                                                intent.putExtra("type", 1);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void error(Request r, Exception e) {
                                                // Set before the error code is checked so that the
                                                // polling window starts at this failure.
                                                mWatchDog = System.currentTimeMillis();
                                                // Only "030002" leads to polling, and the loading
                                                // indicator stays up while it runs. Other errors
                                                // dismiss loading and go to the default error
                                                // handling.
                                                if (e instanceof IllegalStateException && "030002".equals(e.getMessage()))
                                                    repayPolling();
                                                else {
                                                    dismissLoading();
                                                    super.error(r, e);
                                                }
                                            }
                                        }).start();
                                    } else if (config.paycheckSwitch == 1) {
                                        // A paycheckSwitch of 1 hands over to channel selection
                                        // with repayType 0, the order id as a string and the total
                                        // amount.
                                        startActivity(new Intent(RepayActivity.this, VerifyRepaySelectChannelActivity.class)
                                                .putExtra("repayType", 0)
                                                .putExtra("orderId", Long.toString(mOrderId))
                                                .putExtra("repayCount", mTotalAmount));
                                    }
                                }
                            }).setHadRootAddress(true).start();
                        }
                    });
        }
    }

    @Event
    private void eRepayStatusChanged(EventBorrowStatusChanged event) {
        // Closes this screen when the borrow status changes, for example after VerifyRepayActivity
        // sends this event on success.
        finish();
    }

    private void repayPolling() {
        mOrderModel.getOrderInfo(mOrderId, new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo responseBorrowInfo) {
                // This code treats status "5" as paid, keeps polling on "12" while within the
                // timeout, and reports any other status as a failure. Example: the error comes at
                // t=0 and a "12" at t=9500 schedules one more query at about t=10500; if that is
                // still "12", polling stops.
                if ("5".equals(responseBorrowInfo.status)) {
                    dismissLoading();
                    Intent intent = new Intent(RepayActivity.this, PaybackSuccessActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                } else if ("12".equals(responseBorrowInfo.status)) {
                    if (System.currentTimeMillis() - mWatchDog < POLLING_TIMEOUT)
                        mBorrowMoney.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                repayPolling();
                            }
                        }, 1000);
                    else {
                        dismissLoading();
                        requestLoanInfo();
                        N.showLong("还款处理中，请稍后查看");
                    }
                } else {
                    N.showLong("还款失败");
                    dismissLoading();
                    requestLoanInfo();
                }
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                // A failed poll reloads the loan info so the screen reflects the server state.
                requestLoanInfo();
                dismissLoading();
            }
        });
    }
}
