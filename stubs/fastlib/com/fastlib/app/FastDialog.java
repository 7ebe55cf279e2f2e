// Stand-in for FastLib, written from this project's callers.
package com.fastlib.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with a title, an OK button and, where asked for, a cancel button.
 */
public class FastDialog extends DialogFragment{
    private DialogInterface.OnClickListener mListener;

    public static FastDialog showMessageDialog(String message,boolean showCancel){
        Bundle args=new Bundle();
        args.putString("message",message);
        args.putBoolean("showCancel",showCancel);
        FastDialog dialog=new FastDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public FastDialog setTitle(String title){
        getArguments().putString("title",title);
        return this;
    }

    /**
     * Shows the dialog; the OK button calls the listener.
     */
    public void show(FragmentManager manager,DialogInterface.OnClickListener listener){
        mListener=listener;
        show(manager,"fastDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("确定",mListener);
        if(getArguments().getBoolean("showCancel"))
            builder.setNegativeButton("取消",null);
        return builder.create();
    }
}
