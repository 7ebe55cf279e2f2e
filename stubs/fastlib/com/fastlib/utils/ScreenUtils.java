// Stand-in for FastLib, written from this project's callers.
package com.fastlib.utils;

import android.content.res.Resources;

public class ScreenUtils{

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
