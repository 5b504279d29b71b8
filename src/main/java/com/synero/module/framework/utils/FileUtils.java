/*
 * Two independent helpers: a recursive delete, and a reader that loads a whole asset into a
 * string.
 */
package com.synero.module.framework.utils;

import com.synero.module.framework.PalauApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：删除文件或目录，读取 assets 中的文本文件
 */
public class FileUtils {

    /**
     * 删除文件；是目录时连同其中的内容一起删除
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a non-empty directory. listFiles returns
        // null on an I/O error, and then only the delete below is tried.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // A path that does not exist does nothing; the returned boolean is not checked.
        file.delete();
    }

    /**
     * 以 UTF-8 读取 assets 下的文件
     */
    public static String readAssetFile(String fileName) throws IOException {
        // open throws IOException when the asset is missing; AppCenter turns that into
        // IllegalStateException.
        InputStream is = PalauApplication.getContext().getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
