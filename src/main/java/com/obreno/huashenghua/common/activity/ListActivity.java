/*
 * Base list screen: init sets the subclass adapter on the list, makes a pull refresh the adapter,
 * stops the spinner on a full data change, then runs initFunction.
 */
package com.obreno.huashenghua.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.adapter.SingleAdapterForRecycler;
import com.fastlib.annotation.Bind;
import com.obreno.huashenghua.R;
import com.obreno.huashenghua.app.TitleActivity;

/**
 * 列表界面。下拉刷新重新加载适配器
 */
public abstract class ListActivity extends TitleActivity{
      @Bind(R.id.list)
      protected RecyclerView mList;
      @Bind(R.id.refresh)
      protected SwipeRefreshLayout mRefresh;
      protected BaseRecyAdapter mAdapter;

      public abstract BaseRecyAdapter getAdapter();

      public abstract void initFunction();

      @Override
      public void init(){
            // getAdapter runs once; mAdapter keeps it for the refresh listener and observer below.
            mList.setAdapter(mAdapter=getAdapter());
            // getAdapter must return a SingleAdapterForRecycler, or a swipe throws
            // ClassCastException.
            mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                  @Override
                  public void onRefresh(){
                        ((SingleAdapterForRecycler)mAdapter).refresh();
                  }
            });
            // The answer of a load, or its failure, ends the spinner.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
                  @Override
                  public void onChanged(){
                        // Only onChanged is overridden, so range notifications leave the spinner
                        // on.
                        mRefresh.setRefreshing(false);
                  }
            });
            initFunction();
      }
}
