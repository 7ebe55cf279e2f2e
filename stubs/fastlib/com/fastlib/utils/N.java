// Stand-in for FastLib, written from this project's callers.
package com.fastlib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from the application context that FastActivity hands over.
 */
public class N{
    private static Context sContext;

    public static void init(Context applicationContext){
        sContext=applicationContext;
    }

    public static void showLong(String text){
        Toast.makeText(sContext,text,Toast.LENGTH_LONG).show();
    }
}
