package com.synero.module.ffmpeg.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoCompressUtil {

    private static final String TAG = "VideoCompressUtil";


    /**
     * Starts an asynchronous re-encode of videoPath to a new file and returns at once. The outcome
     * reaches callBack on the UI thread, and onSuccess receives the output path. A video whose
     * frame cannot be read fails at once, through onFailure on the calling thread.
     */
    public static void startCodec(final Activity context, final String videoPath, final VideoCompressCallBack callBack) {
        final String filePath = getVideoFilePath();
        // The output frame size is taken from the decoded thumbnail's width and height, so the
        // re-encode keeps that frame's pixel dimensions.
        Bitmap frame = VideoThumbUtil.createVideoThumbnail(videoPath);
        if (frame == null) {
            callBack.onFailure(new IllegalArgumentException("no video frame: " + videoPath));
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();

        new Mp4Composer(videoPath, filePath)
                .size(width, height)

                .fillMode(FillMode.PRESERVE_ASPECT_FIT)

                .videoBitrate(2048000)

                .mute(false)
                .listener(new Mp4Composer.Listener() {
                    @Override
                    public void onProgress(final double progress) {
                        LogUtils.d(TAG , "onProgress = " + progress);
                        // Each listener callback is re-posted through runOnUiThread, so callBack
                        // always runs on the activity's main thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.d(TAG, "onCompleted()");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(filePath);
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onCancel();
                            }
                        });
                    }

                    @Override
                    public void onFailed(final Exception exception) {
                        LogUtils.d(TAG, "onFailed()");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(exception);
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * 视频存储路径
     */
    private static String getVideoFilePath() {
        // The name is the timestamp, to the millisecond, followed directly by "filter_apply.mp4",
        // with no separator, so two calls within the same second get different paths.
        return Constant.PLAYER_DIR + "/"
                + new SimpleDateFormat("yyyyMM_dd-HHmmssSSS").format(new Date())
                + "filter_apply.mp4";
    }

}
