/*
 * Shows the loan-extension terms for one order and carries out the extension. setBorrowCount
 * stores the repay amount, borrow amount and order id as fragment arguments, and onCreate copies
 * them into fields. onCreateDialog asks for the fee and period for the borrow amount (cut to a
 * whole number) and fills three text views. The commit button runs requestLoanExtension, which
 * fetches a payment config and then either opens a channel-selection screen or requests the
 * extension directly. An error with code "030022" hands over to pollingLoanStatus, which re-checks
 * the order once a second for about 10 seconds from mWatchDog.
 */
package com.obreno.huashenghua.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fastlib.app.EventObserver;
import com.fastlib.app.module.FastActivity;
import com.fastlib.net.Request;
import com.fastlib.utils.DensityUtils;
import com.fastlib.utils.N;
import com.fastlib.utils.ScreenUtils;
import com.fastlib.utils.Utils;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.account.UserManager;
import com.obreno.huashenghua.common.AppListener;
import com.obreno.huashenghua.common.DataListener;
import com.obreno.huashenghua.common.model.event.EventBorrowStatusChanged;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.activity.PaybackSuccessActivity;
import com.obreno.huashenghua.order.activity.VerifyRepaySelectChannelActivity;
import com.obreno.huashenghua.order.model.OrderInterface_G;
import com.obreno.huashenghua.order.model.response.ResponseBorrowInfo;
import com.obreno.huashenghua.order.model.response.ResponseLoanExtension;
import com.obreno.huashenghua.product.model.ProductInterface_G;
import com.obreno.huashenghua.product.model.response.ResponseAdvertisingConfig;

import java.util.Locale;

/**
 * 展期对话框
 */
public class LoanExtensionDialog extends DialogFragment
{
    /**
     * Argument keys written by setBorrowCount and read back in onCreate; every value is stored as
     * a String.
     */
    public static final String ARG_STR_REPAY_COUNT="repayCount";
    public static final String ARG_STR_BORROW_COUNT="borrowCount";
    public static final String ARG_STR_ORDER_ID="orderId";

    /**
     * Kept as strings from the arguments; mBorrowCount is parsed as a float and truncated to an
     * int before it is sent to the server.
     */
    private String mRepayCount;
    private String mBorrowCount;
    private String mOrderId;
    private OrderInterface_G mOrderModel=new OrderInterface_G();
    private ProductInterface_G mProductModel=new ProductInterface_G();
    /**
     * Time in milliseconds of the last failed extension request; polling keeps retrying only while
     * less than 10000 ms have passed since this time.
     */
    private long mWatchDog;

      @Override
      public void onCreate(@Nullable Bundle savedInstanceState){
            super.onCreate(savedInstanceState);

            // setBorrowCount has to be called before the fragment is shown, because these reads
            // depend on the arguments it stores.
            mRepayCount=getArguments().getString(ARG_STR_REPAY_COUNT);
            mBorrowCount=getArguments().getString(ARG_STR_BORROW_COUNT);
            mOrderId=getArguments().getString(ARG_STR_ORDER_ID);
      }

      /**
       * 设置还款金额、借款金额和订单id
       */
      public void setBorrowCount(String repayCount,String borrowCount,String orderId){
            // Arguments are kept by the fragment manager, so the values are still there when the
            // fragment is re-created and onCreate runs again.
            Bundle bundle = new Bundle();
            bundle.putString(ARG_STR_REPAY_COUNT, repayCount);
            bundle.putString(ARG_STR_BORROW_COUNT, borrowCount);
            bundle.putString(ARG_STR_ORDER_ID, orderId);
            setArguments(bundle);
      }

      @Override
      public void onStart(){
            super.onStart();

            // Leaves a 20 dp margin on each side, e.g. a 1080 px screen at density 3 gives 1080 -
            // 60*2 = 960 px; the height stays as the window already has it.
            int width=ScreenUtils.getScreenWidth()-DensityUtils.dp2px(getContext(),20)*2;
            Window window=getDialog().getWindow();
            window.setLayout(width,getDialog().getWindow().getAttributes().height);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
      }

      @NonNull
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState){
            View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_loan_extension,null);
            final TextView extensionCount=view.findViewById(R.id.extensionCount);
            final TextView extensionFee=view.findViewById(R.id.extensionFee);
            final TextView extensionTimeLimit=view.findViewById(R.id.extensionTimeLimit);

            // The borrow amount is truncated before the lookup, e.g. "1000.50" becomes 1000.5f,
            // then 1000, then "1000".
            mOrderModel.getLoanExtensionInfo(String.valueOf((int)Float.parseFloat(mBorrowCount)), new DataListener<ResponseLoanExtension>(){
                  @Override
                  protected void onDataCallback(Response<ResponseLoanExtension> rawResult, ResponseLoanExtension loanExtension){
                        // A dialog closed before the answer has nothing left to fill.
                        if(!isAdded())
                              return;
                        int textPrimaryColor=getResources().getColor(R.color.textPrimary);
                        String extensionCountStr=String.format(Locale.getDefault(),"%s元",mBorrowCount);
                        // The colour range ends at the number's length plus one, so it covers the
                        // digits and the unit character, e.g. "1000元" gives 0..5.
                        extensionCount.setText(Utils.getTextSomeOtherColor(0,mBorrowCount.length()+1,extensionCountStr,textPrimaryColor));

                        // A null or empty fee shows a failure text instead; the period below is
                        // handled the same way.
                        if(!TextUtils.isEmpty(loanExtension.renewalAmount)){
                              String extensionFeeStr = String.format(Locale.getDefault(), "%s元", loanExtension.renewalAmount);
                              extensionFee.setText(Utils.getTextSomeOtherColor(0, loanExtension.renewalAmount.length() + 1, extensionFeeStr, textPrimaryColor));
                        }else{
                              extensionFee.setText("查询失败");
                        }

                        if(!TextUtils.isEmpty(loanExtension.loanPeriod)){
                              String timeLimit = String.format(Locale.getDefault(), "%s天", loanExtension.loanPeriod);
                              extensionTimeLimit.setText(Utils.getTextSomeOtherColor(0, loanExtension.loanPeriod.length() + 1, timeLimit, textPrimaryColor));
                        }else{
                              extensionTimeLimit.setText("查询失败");
                        }


            }});
            // Close and cancel do the same thing, and dismissAllowingStateLoss still works after
            // the host has saved its state.
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v){
                        dismissAllowingStateLoss();
                  }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v){
                        dismissAllowingStateLoss();
                  }
            });
            view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener(){
                  @Override
                  public void onClick(View v){
                        // Without an order id the commit button does nothing.
                        if(mOrderId!=null)
                              requestLoanExtension();
                  }
            });
            // The inflated view becomes the AlertDialog content; onStart then resizes its window.
            return new AlertDialog.Builder(getContext()).setView(view).create();
      }

      private void requestLoanExtension(){
            // If mBorrowCount does not parse, the amount stays 0 and 0 is sent; "1500.9" gives
            // 1500.
            int borrowCount=0;
            try {
                borrowCount=(int)Float.parseFloat(mBorrowCount);
            }catch (NumberFormatException e){

            }
            final int finalBorrowCount = borrowCount;
            // The config is looked up for the current user's owner field. Its paycheckSwitch picks
            // the path once the dialog is still attached.
            mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new DataListener<ResponseAdvertisingConfig>() {
                  @Override
                  protected void onDataCallback(Response<ResponseAdvertisingConfig> rawResult, ResponseAdvertisingConfig advertisingConfig) {
                        // Closing the dialog before the config comes cancels the extension.
                        if(!isAdded())
                              return;
                        // 1 opens channel selection with repayType 1 and closes the dialog at
                        // once. 0 requests the extension directly. Any other value shows a toast
                        // and leaves the dialog open.
                        if(advertisingConfig.paycheckSwitch==1){
                              getContext().startActivity(new Intent(getContext(), VerifyRepaySelectChannelActivity.class)
                                      .putExtra("repayCount", mRepayCount)
                                      .putExtra("orderId", mOrderId)
                                      .putExtra("repayType", 1));
                              dismissAllowingStateLoss();
                        }else if(advertisingConfig.paycheckSwitch==0){
                              mOrderModel.loanExtension(mOrderId, String.valueOf(finalBorrowCount), new AppListener<String>() {
                                    @Override
                                    public void onSuccess(Response<String> rawResult, String result) {
                                          // On success this opens the result screen with type 2,
                                          // sends EventBorrowStatusChanged so observers can
                                          // reload, closes the dialog, and hides the host's
                                          // loading view when the host is a FastActivity.
                                          if (!isAdded())
                                                return;
                                          Intent intent = new Intent(getContext(), PaybackSuccessActivity.class);
                                          intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE, 2);
                                          startActivity(intent);
                                          EventObserver.getInstance().sendEvent(getContext(), new EventBorrowStatusChanged());
                                          dismissAllowingStateLoss();
                                          if (getActivity() instanceof FastActivity)
                                                ((FastActivity) getActivity()).dismissLoading();
                                    }

                                    @Override
                                    public void error(Request r, Exception e) {
                                          // The time is recorded on every error, and it starts the
                                          // 10-second polling window. Only an
                                          // IllegalStateException whose message is "030022" leads
                                          // to polling; any other error gets the default handling
                                          // and the loading view is hidden.
                                          mWatchDog = System.currentTimeMillis();
                                          //轮询订单状态
                                          if (e instanceof IllegalStateException && "030022".equals(e.getMessage()))
                                                pollingLoanStatus();
                                          else {
                                                super.error(r, e);
                                                if (getActivity() instanceof FastActivity)
                                                      ((FastActivity) getActivity()).dismissLoading();
                                          }
                                    }

                              });
                        }else{
                              N.showLong("支付渠道异常");
                        }
                  }
            }).setHadRootAddress(true).start();

      }

      /**
       * The outcome depends on the order status. "5" counts as success, "9" keeps polling, and
       * anything else counts as failure. While the dialog is open, every exit sends
       * EventBorrowStatusChanged and dismisses the dialog.
       */
      private void pollingLoanStatus() {
            // mOrderId must parse as a long. Each call makes one order-info request, and the "9"
            // branch schedules the next one.
            mOrderModel.getOrderInfo(Long.parseLong(mOrderId), new DataListener<ResponseBorrowInfo>() {
                  @Override
                  protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo responseBorrowInfo) {
                        // Polling ends with the dialog.
                        if (!isAdded())
                              return;
                        // Status "5" follows the same steps as a direct success, except that the
                        // loading view is hidden before the dialog is dismissed.
                        if ("5".equals(responseBorrowInfo.status)) {
                              Intent intent = new Intent(getContext(), PaybackSuccessActivity.class);
                              intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE, 2);
                              startActivity(intent);
                              EventObserver.getInstance().sendEvent(getContext(), new EventBorrowStatusChanged());
                              if (getActivity() instanceof FastActivity)
                                    ((FastActivity) getActivity()).dismissLoading();
                              dismissAllowingStateLoss();

                        } else if ("9".equals(responseBorrowInfo.status)) {

                              // With failure at t=0, a retry is posted 1000 ms after each "9"
                              // answer until 10000 ms have passed, so about ten checks at most,
                              // fewer when requests are slow. The isAdded check at the top ends
                              // the chain once the dialog is gone.
                              if (System.currentTimeMillis() - mWatchDog < 10000) {
                                    //界面停留在展期中
                                    new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                                pollingLoanStatus();
                                          }
                                    }, 1000);
                              } else {
                                    // When the window runs out, a "still processing" toast is
                                    // shown and the event is still sent so observers refresh,
                                    // while the order may still be pending.
                                    N.showLong("展期处理中，请稍后查看");
                                    EventObserver.getInstance().sendEvent(getContext(), new EventBorrowStatusChanged());
                                    if (getActivity() instanceof FastActivity)
                                          ((FastActivity) getActivity()).dismissLoading();
                                    dismissAllowingStateLoss();
                              }
                        } else {
                              // Any other status, including null, is treated as a failed
                              // extension.
                              N.showLong("展期失败");
                              EventObserver.getInstance().sendEvent(getContext(), new EventBorrowStatusChanged());
                              if (getActivity() instanceof FastActivity)
                                    ((FastActivity) getActivity()).dismissLoading();
                              dismissAllowingStateLoss();
                        }

                  }

                  @Override
                  public void error(Request r, Exception e) {
                        // A request error during polling ends it with the same steps: event,
                        // loading view hidden, dialog dismissed.
                        super.error(r, e);
                        EventObserver.getInstance().sendEvent(getContext(), new EventBorrowStatusChanged());
                        if (getActivity() instanceof FastActivity)
                              ((FastActivity) getActivity()).dismissLoading();
                        dismissAllowingStateLoss();
                  }

            });
      }

}
