/*
 * Skips null or empty paths and hands any other path to FileUtils.deleteFile.
 */
package com.synero.module.ffmpeg.util;

import android.text.TextUtils;

import com.synero.module.framework.utils.FileUtils;

/**
 * 删除文件或整个目录；路径为空或不存在时什么也不做
 */
public class DeleteFileUtil {

    public static void deleteFileOrPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileUtils.deleteFile(path);
    }
}
