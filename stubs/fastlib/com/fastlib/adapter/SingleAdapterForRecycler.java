// Stand-in for FastLib, written from this project's callers.
package com.fastlib.adapter;

import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;

import java.util.List;

/**
 * An adapter that loads its own items: the answer of its request, parsed into R, gives them
 * through translate(). The first page loads when it is created; the next one when its last item
 * is bound while isMore is true.
 */
public abstract class SingleAdapterForRecycler<T,R> extends BaseRecyAdapter<T>{
    protected boolean isMore=true;
    private final Request mRequest;
    private boolean mLoading;

    public SingleAdapterForRecycler(){
        mRequest=generateRequest();
        refresh();
    }

    public abstract Request generateRequest();

    public abstract List<T> translate(R result);

    public abstract void getMoreDataRequest(Request request);

    public abstract void getRefreshDataRequest(Request request);

    /**
     * Loads the first page again; it replaces the items.
     */
    public void refresh(){
        getRefreshDataRequest(mRequest);
        load(true);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder,int position){
        super.onBindViewHolder(holder,position);
        if(position==getItemCount()-1&&isMore&&!mLoading){
            getMoreDataRequest(mRequest);
            load(false);
        }
    }

    private void load(final boolean refresh){
        mLoading=true;
        mRequest.setListener(new Listener<R,Object,Object>(){
            @Override
            public void onRawData(Request request,byte[] bytes){
            }

            @Override
            public void onTranslateJson(Request request,String json){
            }

            @Override
            public void onResponseListener(Request request,R result,Object raw,Object cooked){
                mLoading=false;
                List<T> page=translate(result);
                if(refresh)
                    setData(page);
                else if(page!=null){
                    mData.addAll(page);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorListener(Request request,String error){
                // The load has ended: observers see it, the items stay as they were
                mLoading=false;
                notifyDataSetChanged();
            }
        }).setResultType(Request.typeArgument(getClass(),SingleAdapterForRecycler.class,1)).start();
    }
}
