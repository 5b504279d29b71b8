/*
 * Records one microphone clip into the cache directory and hands its path and length back to the
 * caller. A single button switches on the recorder field. When it is null, a tap checks the
 * RECORD_AUDIO permission and starts recording; when it is set, a tap stops the take. While
 * recording, a main-thread ticker refreshes the seconds label each second, and MediaRecorder's
 * 60-second cap ends the take through the same stop path. A failed start, a too-short take and
 * leaving mid-recording each delete the partial file.
 */
package com.synero.module.ffmpeg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.ffmpeg.R;

import java.io.File;
import java.io.IOException;

/**
 * 录音页：点一下开始录音（AAC，最长 60 秒），再点一下停止并返回。
 * 结果 RESULT_OK，extra "audiopath" 为文件路径，"audiotime" 为秒数
 */
public class AudioRecordActivity extends BaseWiseActivity {
    /**
     * Cap in seconds, used both as the MediaRecorder max duration (60000 ms) and to clamp the time
     * shown.
     */
    private static final int MAX_SECONDS = 60;
    private static final int PERMISSION_REQUEST = 1;

    private TextView tvRecordTime;
    private Button btnRecord;
    private MediaRecorder recorder;
    private String audioPath;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms until removeCallbacks runs in stopAndReturn or onDestroy; the
     * label shows whole seconds followed by two apostrophes.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tvRecordTime.setText(elapsedSeconds() + "''");
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 打开录音页，结果回到 activity 的 onActivityResult(requestCode, ...)
     */
    public static void returnAudioFilePath(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AudioRecordActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_audio_record_activity);
        setTitleView("录音");
        tvRecordTime = findViewById(R.id.tv_record_time);
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null) {
                    stopAndReturn();
                } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startRecord();
                } else {
                    // If the user grants the permission, recording then starts from
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                showToast("需要录音权限才能录音");
            }
        }
    }

    private void startRecord() {
        // A timestamped name gives each take its own file in the cache directory.
        audioPath = new File(getCacheDir(), "audio_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);
            recorder.setMaxDuration(MAX_SECONDS * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // At 60 seconds the recorder stops capturing and reports this, so the take
                    // ends just as if the button had been tapped.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopAndReturn();
                    }
                }
            });
            // prepare comes only after source, format, encoder and output file are set, as
            // MediaRecorder requires.
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            DeleteFileUtil.deleteFileOrPath(audioPath);
            showToast("录音启动失败");
            return;
        }
        // startTime is set only after a successful start, so elapsed time counts from when audio
        // began.
        startTime = System.currentTimeMillis();
        btnRecord.setText("停止录音");
        handler.post(ticker);
    }

    /**
     * 停止录音；不足 1 秒的录音作废，否则把文件和秒数交回上一页
     */
    private void stopAndReturn() {
        handler.removeCallbacks(ticker);
        // Read before stopping. For example, 2500 ms elapsed gives 2, while 900 ms gives 0 and the
        // take is rejected.
        int seconds = elapsedSeconds();
        boolean ok = true;
        try {
            // MediaRecorder.stop throws when no valid audio was captured, such as right after
            // start; that case is treated like a too-short take.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        if (!ok || seconds < 1) {
            DeleteFileUtil.deleteFileOrPath(audioPath);
            btnRecord.setText("开始录音");
            tvRecordTime.setText("0''");
            showToast("录音时间太短");
            return;
        }
        Intent data = new Intent();
        data.putExtra("audiopath", audioPath);
        data.putExtra("audiotime", String.valueOf(seconds));
        setResult(RESULT_OK, data);
        finish();
    }

    private int elapsedSeconds() {
        // Integer division floors to whole seconds and Math.min caps the result at 60; for
        // example, 61400 ms gives 60.
        return (int) Math.min(MAX_SECONDS, (System.currentTimeMillis() - startTime) / 1000);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(ticker);
        // 中途离开：录了一半的文件不再使用
        if (recorder != null) {
            releaseRecorder();
            DeleteFileUtil.deleteFileOrPath(audioPath);
        }
        super.onDestroy();
    }
}
