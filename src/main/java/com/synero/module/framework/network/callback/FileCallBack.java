/*
 * Holds the destination that NetworkUtils.save resolves as File(dir, name), plus three hooks. Per
 * download, inProgress may run several times, followed by exactly one of onResponse or onError.
 */
package com.synero.module.framework.network.callback;

import java.io.File;

import okhttp3.Call;

/**
 * NetworkUtils.Download 的回调：文件保存为 destFileDir/destFileName，回调在主线程执行。
 */
public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    /**
     * 下载进度 0~1
     */
    public abstract void inProgress(float progress);

    /**
     * The exception may come from the network, a non-2xx status or writing the file.
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);
}
