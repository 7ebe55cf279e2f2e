/*
 * Lists the user's past loans in a recycler, loading them with the request that OrderInterface_G's
 * genGetBrorrowHistoryRequest builds. translate hands the response's data list to the base adapter
 * as rows. binding fills five text fields per row and picks one status badge. Both paging hooks
 * clear isMore and leave the request unchanged.
 */
package com.obreno.huashenghua.order.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fastlib.adapter.SingleAdapterForRecycler;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.Request;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.common.model.response.Response;
import com.obreno.huashenghua.order.model.OrderInterface_G;
import com.obreno.huashenghua.order.model.response.ResponseBorrowHistory;

import java.util.List;

/**********************************************************
 * @文件描述：历史借款记录适配器
 **********************************************************/
@ContentView(R.layout.item_borrow_history)
public class BorrowHistoryAdapter extends SingleAdapterForRecycler<ResponseBorrowHistory,Response<List<ResponseBorrowHistory>>>{
    @NonNull
    @Override
    public Request generateRequest() {
        return new OrderInterface_G().genGetBrorrowHistoryRequest(null);
    }

    @Nullable
    @Override
    public List<ResponseBorrowHistory> translate(Response<List<ResponseBorrowHistory>> result) {
        // May be null when the response carries no data, which the Nullable annotation allows.
        return result.data;
    }

    @Override
    public void getMoreDataRequest(@NonNull Request request) {
        // The whole history comes back in one response, so no further page is flagged.
        isMore=false;
    }

    @Override
    public void binding(int position, ResponseBorrowHistory data, CommonViewHolder holder) {
        holder.setText(R.id.borrowCount,data.realAmt);
        holder.setText(R.id.repayCount,data.repaymentAmt);
        holder.setText(R.id.borrowDate,data.applyTime);
        holder.setText(R.id.repayDate,data.repaymentTime);
        holder.setText(R.id.punishPrice,data.overdueAmt);

        // The closed flag wins over overdue days. For example, close=false with overdueDays=3
        // shows the overdue badge, while overdueDays of 0 or null falls through to the
        // loan-granted badge.
        if(data.close)//记录已关闭 应该是结清的
            holder.setImage(R.id.flag,R.drawable.sign_settle_up);
        else if(data.overdueDays!=null&&data.overdueDays>0)//有逾期
            holder.setImage(R.id.flag,R.drawable.sign_overdue_repay);
        else
            holder.setImage(R.id.flag,R.drawable.sign_loan_grant);
    }

    @Override
    public void getRefreshDataRequest(@NonNull Request request) {
        // A refresh also reloads the single full list, so paging stays off.
        isMore=false;
    }
}
