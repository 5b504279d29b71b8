/*
 * Manages the image download directory on external storage and registers saved images with the
 * media store. getDownloadFilePath builds the path from the app config's download dir plus
 * "/image" and creates it when it is missing. initImageCache calls it only to create the directory
 * early, and addToAlbum uses it to locate the file it inserts and scans.
 */
package com.synero.module.library.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.synero.module.framework.utils.AppCenter;

import java.io.File;
import java.net.URLConnection;

public class FileUtil {

    /**
     * 建好图片保存目录
     */
    public static void initImageCache(Context context) {
        getDownloadFilePath(context);
    }

    /**
     * 图片下载目录：外部存储/<downloadDir>/image，不存在时创建
     */
    public static String getDownloadFilePath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppCenter.INSTANCE.appConfig().getDownloadDir() + "/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把下载目录中的 fileName 登记到系统相册
     */
    public static void addToAlbum(Context context, String fileName) {
        File file = new File(getDownloadFilePath(context), fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        // The MIME type is guessed from the file's extension, so "a.png" gives image/png; an
        // unknown extension falls back to image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType != null ? mimeType : "image/jpeg");
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The broadcast also asks the media scanner to index the file at its path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
