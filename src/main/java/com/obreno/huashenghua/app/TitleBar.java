/*
 * Title bar layout; getTitle looks up the title TextView by id on each call, and TitleActivity
 * writes the activity label into it.
 */
package com.obreno.huashenghua.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.huashenghua.R;

/**
 * 标题栏：返回和标题
 */
public class TitleBar extends LinearLayout{

      public TitleBar(Context context,AttributeSet attrs){
            super(context,attrs);
      }

      public TextView getTitle(){
            return (TextView)findViewById(R.id.title);
      }
}
