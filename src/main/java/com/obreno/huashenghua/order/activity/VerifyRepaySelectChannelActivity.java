/*
 * Shows the repay amount handed over by the launching screen, lists the repayment channels and
 * forwards the chosen one to VerifyRepayActivity. The LocalData fields take their values from the
 * ARG_ keys, and init relies on them together with the bound views. init shows the amount and
 * creates the adapter, which loads the channels itself. commit reads the adapter's selected row
 * and passes the order id, the channel's protocol URL and id, and the repay type on, then closes
 * this screen.
 */
package com.obreno.huashenghua.order.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.app.TitleActivity;
import com.obreno.huashenghua.order.adapter.VerifyRepayChannelAdapter;
import com.obreno.huashenghua.order.model.response.ResponseVerifyRepayChannel;

/**********************************************************
 * @文件描述：选择代还渠道
 **********************************************************/
@ContentView(R.layout.act_select_repay_channel)
public class VerifyRepaySelectChannelActivity extends TitleActivity{
    /**
     * Callers must put the amount under this key as a String, because it goes straight into a
     * TextView.
     */
    public static final String ARG_STR_REPAY_COUNT="repayCount";
    public static final String ARG_STR_ORDER_ID="orderId";
    public static final String ARG_INT_REPAY_TYPE="repayType";

    @LocalData(ARG_STR_ORDER_ID)
    String mOrderId;
    @LocalData(ARG_STR_REPAY_COUNT)
    String mRepayCountStr;
    @LocalData(ARG_INT_REPAY_TYPE)
    int mType;

    @Bind(R.id.repayCount)
    TextView mRepayCount;
    @Bind(R.id.repayChannel)
    RecyclerView mRepayChannels;

    VerifyRepayChannelAdapter mAdapter;

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Override
    public void init() {
        mRepayCount.setText(mRepayCountStr);
        // The list stays empty until the adapter's own network callback delivers the channels.
        mRepayChannels.setAdapter(mAdapter=new VerifyRepayChannelAdapter());
    }

    @Bind(R.id.commit)
    private void commit()
    {
        // The selection starts at position 0, so the first channel is used when the user never
        // picks one. Before the channels arrive, or without any, there is nothing to submit.
        if(mAdapter.getItemCount()==0)
            return;
        // With no user choice the selection is still 0, so this picks the first channel.
        ResponseVerifyRepayChannel channel=mAdapter.getItemAtPosition(mAdapter.getSelectPosition());
        // The "orderId" and "repayType" keys are the same strings as ARG_STR_ORDER_ID and
        // ARG_INT_REPAY_TYPE.
        startActivity(new Intent(this,VerifyRepayActivity.class)
                .putExtra("orderId",mOrderId)
                .putExtra("channelAgreement",channel.protocolUrl)
                .putExtra("payChannel",channel.channelId)
                .putExtra("repayType",mType));
        // Closing here means going back from VerifyRepayActivity skips this screen.
        finish();
    }
}
