/*
 * Builds an Android Dialog holding a message and up to two buttons, set up through chained calls.
 * builder() must run first. It inflates the layout, hides both buttons and creates the dialog. The
 * other methods use the views and the dialog it stores, so calling any of them before builder()
 * throws a NullPointerException. A button that never goes through setButton stays hidden.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * iOS 风格的提示框：一段消息，左“取消类”右“确定类”两个按钮，点按钮后关闭
 */
public class IosAlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 须先调用，创建对话框和其中的控件
     */
    public IosAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.library_ios_alert_dialog, null);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        // Both buttons start hidden, so only the ones later given a text through setPositiveButton
        // or setNegativeButton appear.
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btn_pos, text, listener);
    }

    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btn_neg, text, listener);
    }

    private IosAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The wrapper runs the caller's listener, if there is one, and then always dismisses the
        // dialog, so a listener can't keep the dialog open; a null listener turns the button into
        // a plain close button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
