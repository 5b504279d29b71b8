package com.synero.module.ffmpeg.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 删除文件或整个目录；路径为空或不存在时什么也不做
 */
public class DeleteFileUtil {

    public static void deleteFileOrPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
