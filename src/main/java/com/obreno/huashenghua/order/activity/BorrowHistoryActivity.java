/*
 * Shows the borrowing history in a ListActivity backed by BorrowHistoryAdapter. A data observer
 * switches between the list and an empty view each time the adapter reports a full data change.
 */
package com.obreno.huashenghua.order.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.utils.DensityUtils;
import com.fastlib.widget.LinearDecoration;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.common.activity.ListActivity;
import com.obreno.huashenghua.order.adapter.BorrowHistoryAdapter;

/**
 * 借款历史
 */
@ContentView(R.layout.act_borrow_history)
public class BorrowHistoryActivity extends ListActivity{
      @Bind(R.id.empty)
      View mEmptyView;

      @Override
      public BaseRecyAdapter getAdapter(){
            return new BorrowHistoryAdapter();
      }

      @Override
      public void initFunction(){
            // Adds 10 dp of spacing between list items.
            mList.addItemDecoration(new LinearDecoration(DensityUtils.dp2px(this, 10)));
            // Only onChanged is overridden, so the empty view is updated on notifyDataSetChanged;
            // item-range notifications such as inserts or removals do not trigger it.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                  @Override
                  public void onChanged() {
                        super.onChanged();
                        // With at least one item mRefresh is shown and the empty view hidden; with
                        // zero items the two swap.
                        if(mAdapter.getItemCount() > 0){
                              mEmptyView.setVisibility(View.GONE);
                              mRefresh.setVisibility(View.VISIBLE);
                        }else{
                              mEmptyView.setVisibility(View.VISIBLE);
                              mRefresh.setVisibility(View.GONE);

                        }

                  }
            });
      }
}
