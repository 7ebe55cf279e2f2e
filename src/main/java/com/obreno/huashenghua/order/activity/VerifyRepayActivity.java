/*
 * Form for confirming a repayment (type 0) or an extension (type 1) with a bank card and an SMS
 * code. The LocalData fields supply the type, channel, agreement address and order id. init
 * prefills the card and phone from the default bank card and shows a masked name and ID card.
 * getVerifyCode requests a code and runs a 60-second countdown on its button. commit validates the
 * form and sends verifyRepay or verifyExtention; on success, or once polling sees status "5", it
 * opens PaybackSuccessActivity and sends EventBorrowStatusChanged. mUserName and mIdcard come only
 * from the default bank card response, so commit refuses to submit until that response arrives.
 */
package com.obreno.huashenghua.order.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.app.EventObserver;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.fastlib.utils.Utils;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.account.UserManager;
import com.obreno.huashenghua.account.dialog.SupportBankDialog;
import com.obreno.huashenghua.account.model.UserInterface_G;
import com.obreno.huashenghua.account.model.response.ResponseDefaultBankcard;
import com.obreno.huashenghua.app.TitleActivity;
import com.obreno.huashenghua.common.DataListener;
import com.obreno.huashenghua.common.activity.WebViewActivity;
import com.obreno.huashenghua.common.model.event.EventBorrowStatusChanged;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.model.OrderInterface_G;
import com.obreno.huashenghua.order.model.response.ResponseBorrowInfo;
import com.obreno.huashenghua.table.User;

import java.util.Locale;

/**
 * 还款信息填写
 */
@ContentView(R.layout.act_verify_repay)
public class VerifyRepayActivity extends TitleActivity {
    public static final String ARG_INT_REPAY_TYPE = "repayType";//0为还款 1为续期
    public static final String ARG_INT_PAY_CHANNEL = "payChannel";//渠道
    public static final String ARG_STR_CHANNEL_AGREEMENT = "channelAgreement";
    public static final String ARG_STR_ORDER_ID = "orderId";

    /**
     * Polling window in milliseconds after mWatchDog, the same rule as in RepayActivity.
     */
    final long POLLING_TIMEOUT = 10000;

    @Bind(R.id.bankcardOwnerName)
    TextView mBankcardOwnerName;
    @Bind(R.id.bankcardOwnerIdCard)
    TextView mBankcardOwnerIdCard;
    @Bind(R.id.bankcardRelationshipPhone)
    EditText mBankcardPhone;
    @Bind(R.id.bankcardNumber)
    EditText mBankcardNumber;
    @Bind(R.id.verifyCode)
    EditText mVerifyCode;
    @Bind(R.id.userRepayAgreement)
    TextView mUserRepayAgreement;

    /**
     * Read under the key ARG_INT_REPAY_TYPE. commit and the success screen branch on 0 and 1.
     */
    @LocalData(ARG_INT_REPAY_TYPE)
    int mRepayType;
    @LocalData(ARG_INT_PAY_CHANNEL)
    int mRepayChannel;
    @LocalData(ARG_STR_CHANNEL_AGREEMENT)
    String mChannelAgreement;
    /**
     * Kept as a string for the requests; repayPolling parses it with Long.parseLong.
     */
    @LocalData(ARG_STR_ORDER_ID)
    String mOrderId;

    UserInterface_G mUserModel = new UserInterface_G();
    OrderInterface_G mOrderModel = new OrderInterface_G();
    SupportBankDialog mSupportBankDialog;
    /**
     * Unmasked name and ID card from the default bank card. commit sends these, while the views
     * show only masked copies.
     */
    String mUserName;
    String mIdcard;
    /**
     * Time of the commit error that started polling.
     */
    long mWatchDog;

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Override
    public void init() {
        // Recolors the agreement text from index 7 to its end in the primary color.
        String repayAgreement = mUserRepayAgreement.getText().toString();
        mUserRepayAgreement.setText(Utils.getTextSomeOtherColor(7, repayAgreement.length(), repayAgreement,
                getResources().getColor(R.color.colorPrimary)));
        mUserModel.getDefaultBankcard(new DataListener<ResponseDefaultBankcard>() {
            @Override
            protected void onDataCallback(Response<ResponseDefaultBankcard> rawResult, ResponseDefaultBankcard bankcard) {
                // append keeps any text already typed into the field and adds the server value
                // after it.
                if (!TextUtils.isEmpty(bankcard.bankCard)) mBankcardNumber.append(bankcard.bankCard);
                if (!TextUtils.isEmpty(bankcard.bankPhone)) mBankcardPhone.append(bankcard.bankPhone);
                mUserName = bankcard.username;
                mIdcard = bankcard.idCard;

                //姓名和身份证号码在此显示过滤
                String privateName = bankcard.username;
                String privateIdCard = bankcard.idCard;
                StringBuilder startSb;
                // Name masking keeps the first and last characters: "AB" becomes "A*", "ABCD"
                // becomes "A**D", and one character stays unchanged.
                if (privateName.length() == 2) {
                    privateName = privateName.substring(0, 1) + "*";
                } else if (privateName.length() >= 3) {
                    startSb = new StringBuilder();
                    for (int i = 0; i < privateName.length() - 2; i++) {
                        startSb.append("*");
                    }
                    privateName = privateName.substring(0, 1) + startSb + privateName.substring(privateName.length() - 1, privateName.length());
                }

                // An ID card longer than 8 characters keeps its first 4 and last 4: 18 characters
                // become 4 + 10 stars + 4. Eight or fewer characters are shown as they are.
                if (privateIdCard.length() > 8) {
                    startSb = new StringBuilder();
                    for (int i = 0; i < privateIdCard.length() - 8; i++) {
                        startSb.append("*");
                    }
                    privateIdCard = privateIdCard.substring(0, 4) + startSb + privateIdCard.substring(privateIdCard.length() - 4, privateIdCard.length());
                }

                mBankcardOwnerName.setText(privateName);
                mBankcardOwnerIdCard.setText(privateIdCard);
            }
        });
    }

    @Bind(R.id.supportBankList)
    private void showSupportBank() {
        if (mSupportBankDialog == null)
            mSupportBankDialog = new SupportBankDialog();
        mSupportBankDialog.show(getSupportFragmentManager(), "supportBankList");
    }

    @Bind(R.id.getVerifyCode)
    private void getVerifyCode(final TextView tv) {
        // This validation reads the name and ID card from the logged-in user, whereas commit
        // checks mUserName and mIdcard from the bank card response.
        User user = UserManager.getInstance().getUser();
        String name = user.userName;
        String idCard = user.idCard;
        String phone = mBankcardPhone.getText().toString().trim();
        String bankcardNum = mBankcardNumber.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            mBankcardOwnerName.setError("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            mBankcardPhone.setError("请输入关联手机号");
        } else if (TextUtils.isEmpty(bankcardNum)) {
            mBankcardNumber.setError("请输入银行卡号");
        } else if (TextUtils.isEmpty(idCard)) {
            mBankcardOwnerIdCard.setError("请输入身份证号");
        } else {
            // The button stays disabled until the countdown ends or the request fails, so only one
            // code request runs at a time.
            tv.setEnabled(false);
            mOrderModel.getVerifyRepayCode(mRepayChannel, mRepayType, bankcardNum, phone, name, idCard, mOrderId, new DataListener<String>() {
                @Override
                protected void onDataCallback(Response<String> rawResult, String s) {
                    N.showLong("验证码已发送，请注意查收");
                    // Counts linearly from 60 down to 0 over 60 seconds, so each update shows the
                    // seconds left. It cancels itself if the activity is finishing.
                    ValueAnimator animator = ValueAnimator.ofInt(60, 0);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(60 * 1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (isFinishing())
                                animation.cancel();
                            else
                                tv.setText(String.format(Locale.getDefault(), "%d秒", (int) animation.getAnimatedValue()));
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Android also calls onAnimationEnd after cancel, so the button is
                            // reset on both paths.
                            tv.setEnabled(true);
                            tv.setText("获取验证码");
                        }
                    });
                    animator.start();
                }

                // Both error callbacks re-enable the button so the user can ask again without
                // waiting.
                @Override
                public void onErrorListener(Request r, String error) {
                    super.onErrorListener(r, error);
                    tv.setEnabled(true);
                }

                @Override
                public void error(Request r, Exception e) {
                    super.error(r, e);
                    tv.setEnabled(true);
                }
            });
        }
    }

    @Bind(R.id.commit)
    private void commit() {
        String phone = mBankcardPhone.getText().toString().trim();
        String bankcardNum = mBankcardNumber.getText().toString().trim();
        String code = mVerifyCode.getText().toString().trim();

        if (TextUtils.isEmpty(mUserName)) {
            mBankcardOwnerName.setError("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            mBankcardPhone.setError("请输入关联手机号");
        } else if (TextUtils.isEmpty(bankcardNum)) {
            mBankcardNumber.setError("请输入银行卡号");
        } else if (TextUtils.isEmpty(mIdcard)) {
            mBankcardOwnerIdCard.setError("请输入身份证号");
        } else if (TextUtils.isEmpty(code)) {
            mVerifyCode.setError("请输入验证码");
        } else {
            loading();
            DataListener<String> listener = new DataListener<String>() {
                @Override
                protected void onDataCallback(Response<String> rawResult, String s) {
                    dismissLoading();
                    Intent intent = new Intent(VerifyRepayActivity.this, PaybackSuccessActivity.class);
                    // The success screen gets type 1 for a repayment and 2 for any other repay
                    // type.
                    intent.putExtra("type", mRepayType == 0 ? 1 : 2);
                    startActivity(intent);
                    // RepayActivity finishes when it receives this event.
                    EventObserver.getInstance().sendEvent(VerifyRepayActivity.this, new EventBorrowStatusChanged());
                    finish();
                }

                @Override
                public void error(Request r, Exception e) {
                    mWatchDog = System.currentTimeMillis();
                    // "030002" and "030022" keep the loading indicator up and switch to polling.
                    // Other errors end loading and use the default handling.
                    if (e instanceof IllegalStateException && ("030002".equals(e.getMessage()) || "030022".equals(e.getMessage()))) {
                        repayPolling();
                    } else {
                        dismissLoading();
                        super.error(r, e);
                    }
                }

                @Override
                public void onErrorListener(Request r, String error) {
                    super.onErrorListener(r, error);
                    dismissLoading();
                }
            };
            // The repay type chooses the request; both take the same fields, and any other value
            // only shows a message.
            if (mRepayType == 0)
                mOrderModel.verifyRepay(mRepayChannel, mRepayType, bankcardNum, phone, mUserName, mIdcard, mOrderId, code, listener);
            else if (mRepayType == 1)
                mOrderModel.verifyExtention(mRepayChannel, mRepayType, bankcardNum, phone, mUserName, mIdcard, mOrderId, code, listener);
            else N.showLong("还款类型异常!");
        }
    }

    private void repayPolling() {
        mOrderModel.getOrderInfo(Long.parseLong(mOrderId), new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo responseBorrowInfo) {
                if ("5".equals(responseBorrowInfo.status)) {
                    dismissLoading();
                    Intent intent = new Intent(VerifyRepayActivity.this, PaybackSuccessActivity.class);
                    intent.putExtra("type", mRepayType == 0 ? 1 : 2);
                    startActivity(intent);
                    EventObserver.getInstance().sendEvent(VerifyRepayActivity.this, new EventBorrowStatusChanged());
                    finish();
                } else if ("12".equals(responseBorrowInfo.status) ||
                        "9".equals(responseBorrowInfo.status)) {
                    if (System.currentTimeMillis() - mWatchDog < POLLING_TIMEOUT)
                        mBankcardNumber.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                repayPolling();
                            }
                        }, 1000);
                    else {
                        dismissLoading();
                        N.showLong("处理中，请稍后查看");
                    }
                } else {
                    // Any other status is reported as a failure.
                    N.showLong("处理失败");
                    dismissLoading();
                }
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                dismissLoading();
            }

            @Override
            public void onErrorListener(Request r, String error) {
                super.onErrorListener(r, error);
                dismissLoading();
            }
        });
    }

    @Bind(R.id.userRepayAgreement)
    private void toRepayAgreement() {
        // Opens the agreement address passed in the channelAgreement extra in the in-app web view.
        WebViewActivity.launcherH5(this, mChannelAgreement);
    }
}
