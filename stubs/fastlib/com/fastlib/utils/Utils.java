// Stand-in for FastLib, written from this project's callers.
package com.fastlib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class Utils{

    /**
     * The text with its characters from start to end (end excluded) in the colour.
     */
    public static CharSequence getTextSomeOtherColor(int start,int end,String text,int color){
        SpannableString spannable=new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
