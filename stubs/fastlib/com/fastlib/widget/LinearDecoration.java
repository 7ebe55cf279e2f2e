// Stand-in for FastLib, written from this project's callers.
package com.fastlib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space of the given pixels between the items of a vertical list.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration{
    private final int mSpace;

    public LinearDecoration(int space){
        mSpace=space;
    }

    @Override
    public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state){
        if(parent.getChildAdapterPosition(view)>0)
            outRect.top=mSpace;
    }
}
