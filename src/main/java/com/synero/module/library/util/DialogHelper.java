/*
 * Builds and shows AlertDialogs with fixed button captions: a two-button confirm, and a one-button
 * notice that back or an outside tap cannot close.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * 确认框：listeners[0] 为“确定”，listeners[1] 为“取消”
     */
    public static void showAlert(Context context, String msg, DialogInterface.OnClickListener[] listeners) {
        // listeners needs at least two entries; either may be null, and a button with a null
        // listener just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", listeners[0])
                .setNegativeButton("取消", listeners[1])
                .show();
    }

    /**
     * 只有一个按钮的提示框
     */
    public static void showAlertOneBtn(Context context, String msg, String btnText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnText, listener)
                .show();
    }
}
