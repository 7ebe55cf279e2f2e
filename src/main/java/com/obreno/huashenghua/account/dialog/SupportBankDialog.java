/*
 * Dialog fragment that lists the bank names of the support_banks array resource; items get no
 * click listener, and the 关闭 button, also without one, just closes the dialog.
 */
package com.obreno.huashenghua.account.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.obreno.huashenghua.R;

/**
 * 支持的银行列表
 */
public class SupportBankDialog extends DialogFragment{

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState){
            return new AlertDialog.Builder(getContext())
                    .setTitle("支持的银行")
                    .setItems(R.array.support_banks,null)
                    .setPositiveButton("关闭",null)
                    .create();
      }
}
