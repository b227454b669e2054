/*
 * Stand-in for ZlwAudioRecorder's RecordManager (com.github.zhaolewei, not served): records the
 * microphone with android.media.MediaRecorder into a new file in the record folder, reports the
 * state, the loudness every 100 ms while recording, and the finished file. Listeners are called on
 * the main thread.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final long SOUND_SIZE_INTERVAL_MS = 100;
    private static RecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.MP3;
    private String recordDir;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    /**
     * The FFT listener is kept but never called here; the library feeds it spectrum data while
     * recording.
     */
    private RecordFftDataListener fftDataListener;
    private RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private MediaRecorder recorder;
    private File file;

    private final Runnable soundSizeTask = new Runnable() {
        @Override
        public void run() {
            if (state != RecordHelper.RecordState.RECORDING || recorder == null) {
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            if (soundSizeListener != null) {
                soundSizeListener.onSoundSize(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
            }
            handler.postDelayed(this, SOUND_SIZE_INTERVAL_MS);
        }
    };

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /** showLog is accepted for the library's signature; the stand-in logs nothing. */
    public void init(Application application, boolean showLog) {
        this.application = application;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.soundSizeListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        this.fftDataListener = listener;
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    /** Starts a new recording; ignored while one is running. */
    public void start() {
        if (state == RecordHelper.RecordState.RECORDING) {
            return;
        }
        // Without a set folder this uses the cache folder; the library defaults to a Record folder
        // on external storage.
        File dir = recordDir != null ? new File(recordDir) : application.getCacheDir();
        dir.mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        file = new File(dir, name + format.getExtension());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            file.delete();
            fail("录音启动失败: " + e.getMessage());
            return;
        }
        setState(RecordHelper.RecordState.RECORDING);
        handler.postDelayed(soundSizeTask, SOUND_SIZE_INTERVAL_MS);
    }

    /** Ends the running recording and hands over its file; ignored when nothing is recording. */
    public void stop() {
        if (state != RecordHelper.RecordState.RECORDING) {
            return;
        }
        handler.removeCallbacks(soundSizeTask);
        setState(RecordHelper.RecordState.STOP);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder throws when stopped before any sound was written: there is no file.
            release();
            file.delete();
            fail("录音时间太短");
            return;
        }
        release();
        if (resultListener != null) {
            final File result = file;
            handler.post(() -> resultListener.onResult(result));
        }
        setState(RecordHelper.RecordState.FINISH);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void fail(String error) {
        state = RecordHelper.RecordState.IDLE;
        if (stateListener != null) {
            handler.post(() -> {
                stateListener.onError(error);
                stateListener.onStateChange(RecordHelper.RecordState.IDLE);
            });
        }
    }

    private void setState(RecordHelper.RecordState newState) {
        state = newState;
        if (stateListener != null) {
            handler.post(() -> stateListener.onStateChange(newState));
        }
    }
}
