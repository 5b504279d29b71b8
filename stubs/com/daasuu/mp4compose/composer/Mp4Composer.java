// Stand-in for Mp4Composer-android (com.github.MasayukiSuda:Mp4Composer-android, not served by any
// registry). The real composer re-encodes with MediaCodec, which can't run here: start() copies the
// source unchanged to the destination on a worker thread, reporting progress as it goes, then
// onCompleted (or onFailed when the copy fails), so callers get a playable file at the path they
// asked for. Size, fill mode, bitrate and mute are kept but not applied.
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.FillMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    private final String srcPath;
    private final String destPath;
    private int width;
    private int height;
    private FillMode fillMode;
    private int bitrate;
    private boolean mute;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer mute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        }, "Mp4Composer").start();
        return this;
    }

    private void copy() throws Exception {
        File src = new File(srcPath);
        long total = src.length();
        long done = 0;
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        listener.onProgress((double) done / total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public interface Listener {

        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
