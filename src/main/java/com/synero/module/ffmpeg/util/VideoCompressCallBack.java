/*
 * Receives the progress, the output path, the failure exception, or the cancel notice of a video
 * compression run.
 */
package com.synero.module.ffmpeg.util;

/**
 * 视频压缩结果回调（在界面线程回调），onSuccess 收到压缩后的文件路径
 */
public interface VideoCompressCallBack {
    void onProgress(double progress);

    void onSuccess(String filePath);

    void onFailure(Exception e);

    void onCancel();
}
