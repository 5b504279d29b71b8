/*
 * Gets an image for a video file through MediaMetadataRetriever, reached by reflection, and writes
 * a bitmap as a JPEG next to the video. createVideoThumbnail prefers an embedded picture and
 * otherwise takes a frame, returning null on any failure and releasing the retriever in every
 * case. saveBitmapVideoThumbnail derives its output path from the video path and returns the
 * absolute path, or null on an I/O error.
 */
package com.synero.module.ffmpeg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.synero.module.framework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoThumbUtil {
    public static String TAG="VideoThumbUtil";
    public VideoThumbUtil() {
    }

    public static Bitmap createVideoThumbnail(String filePath) {
        Class<?> clazz = null;
        Object instance = null;
        Bitmap result;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, filePath);
            Bitmap bitmap = null;
            // At or below GINGERBREAD only captureFrame is used, and its result leaves through
            // result and the final return.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                method = clazz.getMethod("captureFrame");
                bitmap = (Bitmap)method.invoke(instance);
            } else {
                // An embedded picture wins if it decodes; when it is missing or not decodable, the
                // frame from the no-argument getFrameAtTime is returned instead, and that may
                // itself be null.
                byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);
                if(data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if(bitmap != null) {
                        return bitmap;
                    }
                }

                method = clazz.getMethod("getFrameAtTime");
                bitmap = (Bitmap)method.invoke(instance);
                return bitmap;
            }

            result = bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } catch (InstantiationException e) {
            LogUtils.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "createVideoThumbnail", e);
            return null;
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "createVideoThumbnail", e);
            return null;
        } finally {
            // always release the retriever, ignoring failures
            try {
                // instance stays null when loading or constructing the class failed; otherwise
                // release runs even after the early returns above.
                if(instance != null) {
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception ignored) {

            }

        }

        return result;
    }

    public static String saveBitmapVideoThumbnail(Bitmap bitmap, String path) {
        // Every "mp4" in the path is replaced, so "/mp4/a.mp4" becomes "/jpg/a.jpg".
        String thumbPath = path.replace("mp4", "jpg");
        File file;
        try {
            file = new File(thumbPath);
            // An existing file is kept and then overwritten by the stream, at JPEG quality 100.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
