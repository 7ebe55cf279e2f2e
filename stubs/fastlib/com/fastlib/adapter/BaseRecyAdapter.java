// Stand-in for FastLib, written from this project's callers.
package com.fastlib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are the @ContentView item layout of its class.
 */
public abstract class BaseRecyAdapter<T> extends RecyclerView.Adapter<CommonViewHolder>{
    protected List<T> mData=new ArrayList<>();

    public abstract void binding(int position,T data,CommonViewHolder holder);

    /**
     * Replaces the items; null means none.
     */
    public void setData(List<T> data){
        mData=data==null?new ArrayList<T>():new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public T getItemAtPosition(int position){
        return mData.get(position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        int layout=getClass().getAnnotation(ContentView.class).value();
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout,parent,false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder,int position){
        binding(position,mData.get(position),holder);
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }
}
