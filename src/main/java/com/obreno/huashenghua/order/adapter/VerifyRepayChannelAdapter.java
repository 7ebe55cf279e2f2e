/*
 * A single-choice list of repayment channels. The constructor starts the channel request, and the
 * callback fills the rows with setData. The choice lives only in mSelectPosition. Each binding
 * redraws its radio from that field, and a tap on the row or the radio rewrites it and rebinds
 * every row. Only one radio therefore shows as checked.
 */
package com.obreno.huashenghua.order.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.common.DataListener;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.model.OrderInterface_G;
import com.obreno.huashenghua.order.model.response.ResponseVerifyRepayChannel;

import java.util.List;

/**********************************************************
 * @文件描述：验证代扣通道适配器
 **********************************************************/
@ContentView(R.layout.item_repay_channel)
public class VerifyRepayChannelAdapter extends BaseRecyAdapter<ResponseVerifyRepayChannel>{
    /**
     * Starts at 0 so the first channel is chosen by default. Nothing checks it against the list
     * size.
     */
    private int mSelectPosition=0;
    OrderInterface_G mOrderModel=new OrderInterface_G();

    public VerifyRepayChannelAdapter(){
        // Loading starts as soon as the adapter is built, so the rows are empty until
        // onDataCallback runs.
        mOrderModel.getVerifyRepayChannels(new DataListener<List<ResponseVerifyRepayChannel>>(){
            @Override
            protected void onDataCallback(Response<List<ResponseVerifyRepayChannel>> rawResult, List<ResponseVerifyRepayChannel> responseVerifyRepayChannels) {
                setData(responseVerifyRepayChannels);
            }
        });
    }

    @Override
    public void binding(final int position, ResponseVerifyRepayChannel data, CommonViewHolder holder) {
        RadioButton radioButton=(RadioButton) holder.getView(R.id.radio);
        holder.setText(R.id.name,data.channelName);
        holder.setText(R.id.description,data.comment);
        holder.setImage(R.id.logo,data.channelLogoUrl);

        // A recycled holder still carries the listener for its previous position. Clearing it
        // first stops setChecked from writing that stale position into mSelectPosition.
        radioButton.setOnCheckedChangeListener(null);
        radioButton.setChecked(position==mSelectPosition);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check counts. Rows are unchecked by rebinding, not through this listener.
                if (isChecked) {
                    mSelectPosition = position;
                    // Rebinding every row unchecks the old choice. For example, going from 0 to 2
                    // redraws row 0 unchecked and row 2 checked.
                    notifyDataSetChanged();
                }
            }
        });

        // A tap anywhere on the row selects it the same way the radio does.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPosition=position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 返回选中的位置
     */
    public int getSelectPosition(){
        return mSelectPosition;
    }

}
