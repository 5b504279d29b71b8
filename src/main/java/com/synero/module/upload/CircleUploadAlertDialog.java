/*
 * Wraps an Android Dialog as an upload progress box whose views are created in builder().
 * setProgress, show and dismiss all use the fields builder() sets, so calling any of them before
 * builder() fails on null references.
 */
package com.synero.module.upload;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传进度框：进度条和百分比，上传时不能关闭。先 builder() 再 setProgress/show
 */
public class CircleUploadAlertDialog {
    private Context context;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView tvProgress;

    public CircleUploadAlertDialog(Context context) {
        this.context = context;
    }

    public CircleUploadAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_circle_dialog, null);
        progressBar = view.findViewById(R.id.upload_progress_bar);
        tvProgress = view.findViewById(R.id.upload_progress_text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Both cancel paths are off, so only dismiss() closes the box; the uploading code has to
        // call it on success and on failure alike.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * 进度 0-100
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // A progress of 45 shows 正在上传 45%; the value is not clamped here.
        tvProgress.setText("正在上传 " + progress + "%");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
