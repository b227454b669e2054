/*
 * Records microphone audio to an MP3 file through the RecordManager singleton, plays the recording
 * back, and returns the file to the caller. An int state (0 idle to 5 playback stopped) decides
 * what the round button does on click and what refreshState shows. While recording, each
 * sound-size callback is stored in volumeList and drawn live on a SurfaceView. During playback, a
 * Timer task replays volumeList every 80 ms through the same drawing path. A Handler-posted
 * runnable ticks a seconds counter while mflag is true, and it stops recording at the five-minute
 * cap.
 */
package com.ellano.qrcodeapp.activity.vip.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.dialog.RecodeFinishDialogUtil;
import com.ellano.qrcodeapp.utils.FileUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecodeActivity extends BaseActivity {
    private TextView tvTime, tvState, tvSave, tvReset;
    private ImageView ivRecode;
    private MediaPlayer mMediaPlayer;
    private MyRunnable mCountRunnable;
    private Timer timer;
    Paint mPaint;
    private MyTimerTask mDrawTask;
    private SurfaceView waveSfv;
    /**
     * Elapsed seconds shown in tvTime; the handler adds one per tick, and it returns to 0 on reset
     * or when a new playback starts.
     */
    private int recLen = 0;
    /**
     * Gates the per-second tick: both MyRunnable and the handler check it, so setting it false
     * ends the chain at its next run.
     */
    private boolean mflag = false;
    private int state = 0; // 0 空闲，1 录制中，2 录制完成，3开始播放，4暂停播放，5停止播放
    public int rateX = 352;
    public int rateY = 0; //Y 方向缩放比率，在 SimpleDraw 中实际使用
    public int baseLine = 0; //Y 坐标基线，也就是 Y 坐标的中心位置，在 SimpleDraw 中实际使用
    /**
     * Also limits how many points are kept: on a surface 900 px wide, x holds at most 900 / 3 =
     * 300 points.
     */
    int divider = 3; //波形点之间的水平间距
    /**
     * 结果文件
     */
    File mResultFile;
    /**
     * Static weak reference handed to PermissionDialogUtil, so the dialog can reach this activity
     * without holding it strongly.
     */
    private static WeakReference<Activity> weakReference;
    /**
     * Levels on screen, oldest first; values are stored negated, so louder sound draws higher on a
     * canvas whose y grows downward.
     */
    private ArrayList<Float> x = new ArrayList<>();
    /**
     * 最大录制时间
     */
    private int mMp3MaxDuration = 5 * 60;
    /**
     * listener 收集的分贝大小信息，用以回放显示
     */
    private List<Double> volumeList = new ArrayList<>();
    /**
     * Advanced by MyTimerTask on the Timer thread; pausing keeps it, so resuming continues from
     * the same sample.
     */
    private int index = 0; // 回放显示音量 volumeList 中取样的 index 值

    @Override
    protected void initView() {
        weakReference = new WeakReference<>(this);
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("录音");
        tvTime = findViewById(R.id.time);
        tvState = findViewById(R.id.state);
        tvSave = findViewById(R.id.tv_save);
        tvReset = findViewById(R.id.tv_reset);
        ivRecode = findViewById(R.id.switchbtn);
        waveSfv = findViewById(R.id.wavesfv);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.text_color_888888));
        mPaint.setStrokeWidth(4f);
    }

    @Override
    protected void setData() {
        // Created before any recording, so the field holds a runnable before the first tick chain
        // replaces it.
        mCountRunnable = new MyRunnable();
        //设置SurfaceView透明
        waveSfv.setZOrderOnTop(true);
        waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        refreshState();
        init();
    }

    /**
     * 录音配置初始化
     */
    private void init() {
        //初始化录音
        RecordManager.getInstance().init(App.getInstance(), false);
        //录音文件保存的格式
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        //录音文件保存的路径
        String recordDir = String.format(Locale.getDefault(), "%s/qrcode_make/record/",
                App.getInstance().getCacheDir().getAbsolutePath());
        DebugUtil.debug("AudioRecord=recordDir=" + recordDir);
        DebugUtil.debug("AudioRecord=recordDir=" + FileUtil.defaultPath());
        RecordManager.getInstance().changeRecordDir(recordDir);
        //录音状态回调
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                // Only IDLE, RECORDING and FINISH change the local state; PAUSE and STOP only
                // update the label.
                switch (state) {
                    case PAUSE:
                        tvState.setText("暂停中");
                        break;
                    case IDLE:
                        tvState.setText("空闲中");
                        AudioRecodeActivity.this.state = 0;
                        refreshState();
                        mflag = false;
                        break;
                    case RECORDING:
                        tvState.setText("录音中");
                        AudioRecodeActivity.this.state = 1;
                        refreshState();
                        mflag = true;
                        // Half the surface height, so a level of zero draws on the vertical centre
                        // line.
                        baseLine = waveSfv.getHeight() / 2;
                        mCountRunnable = new MyRunnable();
                        // The first tick comes one second after recording starts, and then
                        // MyRunnable reposts itself every second.
                        handler.postDelayed(mCountRunnable, 1000);
                        break;
                    case STOP:
                        tvState.setText("停止");
                        break;
                    case FINISH:
                        tvState.setText("录音结束");
                        // Moving to state 2 removes the tick runnable in refreshState and enables
                        // playback, save and reset.
                        AudioRecodeActivity.this.state = 2;
                        refreshState();
                        mflag = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        //录音结束回调
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                DebugUtil.debug("AudioRecord=录音文件=" + result.getAbsolutePath());
                // Kept for save, playback and reset; it stays null until the recorder delivers a
                // result.
                mResultFile = result;
            }
        });
        //分贝大小监听
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                DebugUtil.debug("AudioRecord=声音大小监听=" + soundSize);
                // Negative sizes are dropped, so they neither draw nor enter the replay list.
                if (soundSize >= 0) {
                    volumeList.add((double) soundSize);
                    updateMicStatus((float) soundSize);
                }
            }
        });
        //分贝可视化数据监听
        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
                DebugUtil.debug("AudioRecord=音频可视化数据监听="+data.toString());
            }
        });
    }

    /**
     * Splits seconds into minutes and seconds, e.g. 75 gives " 01:15", with a leading space from
     * the pattern.
     */
    private String formatTime2(long secondsCount) {
        //分钟
        long minute = secondsCount / 60;
        //秒
        long second = secondsCount % 60;
        String time = " %02d:%02d";
        return String.format(time, minute, second);
    }

    /**
     * 根据录音状态刷新UI
     */
    private void refreshState() {
        // States 2, 4 and 5 remove the tick runnable from the handler; states 0, 1 and 3 leave it
        // posted.
        switch (state) {
            case 0:
                tvState.setText("准备录音");
                ivRecode.setImageResource(R.mipmap.sound_over);
                tvSave.setVisibility(View.INVISIBLE);
                tvReset.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvState.setText("正在录音");
                ivRecode.setImageResource(R.mipmap.sound_start);
                //录音中，保存和重置按钮隐藏
                tvSave.setVisibility(View.INVISIBLE);
                tvReset.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvState.setText("录音已完成");
                ivRecode.setImageResource(R.mipmap.sound_play2);
                //录音完成，切换按钮样式，显示保存和重置按钮
                tvSave.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                handler.removeCallbacks(mCountRunnable);
                break;
            case 3:
                tvState.setText("正在播放");
                ivRecode.setImageResource(R.mipmap.sound_pause2);
                break;
            case 4:
                tvState.setText("播放已暂停");
                ivRecode.setImageResource(R.mipmap.sound_play2);
                handler.removeCallbacks(mCountRunnable);
                break;
            case 5:
                tvState.setText("播放已停止");
                ivRecode.setImageResource(R.mipmap.sound_play2);
                handler.removeCallbacks(mCountRunnable);
                break;
        }
    }

    @Override
    protected void setListener() {
        ivRecode.setOnClickListener(v -> {
            // 0 starts recording, 1 stops it, 2 and 5 play from the beginning, 3 pauses and 4
            // resumes.
            switch (state) {
                case 0:
                    startRecord();
                    break;
                case 1:
                    stopRecord();
                    break;
                case 2:
                case 5:
                    //开始播放
                    recLen = 0;
                    tvTime.setText("00:00");
                    index = 0;
                    startPlay();
                    break;
                case 3:
                    //暂停
                    pausePlay();
                    break;
                case 4:
                    //恢复播放
                    resumePlay();
                    break;
            }
        });
        tvSave.setOnClickListener(v -> {
            if (mResultFile == null) {
                showToast("请先录音");
                return;
            }
            Intent intent = new Intent();
            // Returns the recording to the caller as a file Uri with RESULT_OK.
            intent.setData(Uri.fromFile(mResultFile));
            setResult(RESULT_OK, intent);
            finish();
        });
        tvReset.setOnClickListener(v -> resetRecord());
        findViewById(R.id.lin_back).setOnClickListener(v -> {
            resetRecord();
            finish();
        });
    }

    /**
     * 点击关闭，按返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resetRecord();
    }

    /**
     * 重置录音，重新录音，点击关闭，按返回键
     */
    private void resetRecord() {
        // Clears the stored levels, stops any playback, wipes the waveform, deletes the recording,
        // then goes back to state 0.
        volumeList.clear();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mflag = false;
        clearDraw();
        if (mResultFile != null){
            mResultFile.delete();
        }
        recLen = 0;
        tvTime.setText("00:00");
        state = 0;
        refreshState();
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // With permission already granted, recording starts at once; otherwise an explanation
        // dialog appears first, and the system request is made only after the user confirms.
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)){
            RecordManager.getInstance().start();
        } else {
            PermissionDialogUtil.showDialog(weakReference,getString(R.string.audio_permission_notify));
            PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                @Override
                public void sure() {
                    // Recording starts only if the permission is granted; a refusal shows a toast.
                    rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
                        if (aBoolean) {
                            RecordManager.getInstance().start();
                        } else {
                            showToast("需要打开录音/存储权限哦~");
                        }
                    });
                }
            });
        }
    }

    /**
     * 结束录制
     */
    private void stopRecord() {
        RecordManager.getInstance().stop();
    }

    /**
     * 开始播放音频，准备完成后进入播放状态并开始回放波形
     */
    private void startPlay() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // Resetting lets one player be reused for each replay after completion or a previous
            // prepare.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mResultFile.getAbsolutePath());
            // Preparation is asynchronous, so playback and the play state begin only in
            // onPrepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    startPlayState();
                }
            });
            //监听音频播放完毕
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    // Moves the state change onto the UI thread, because refreshState touches
                    // views.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            stopPlayState();
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放，同时定时器暂停工作，volumeList自增暂停
     */
    public void pausePlay() {
        try {
            // Pauses only while playing; an IllegalStateException from the player is ignored.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                pausePlayState();
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * 恢复播放，定时器也恢复，自增的 volumeList 恢复
     */
    public void resumePlay() {
        try {
            // Restarts only when not playing, and then restores the tick and the waveform replay.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                resumePlayState();
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * 进入录音播放状态
     */
    private void startPlayState() {
        // mflag is set before posting, so the first run of the runnable keeps the chain going.
        mflag = true;
        mCountRunnable = new MyRunnable();
        handler.postDelayed(mCountRunnable, 1000);
        this.state = 3;
        refreshState();
        // Wipes the live waveform left from recording before the replay draws.
        clearDraw();
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.purge();
        }
        // A new task is needed each time, because a Java TimerTask can be scheduled only once and
        // an old one may have been cancelled.
        mDrawTask = new MyTimerTask();
        // Runs now and then every 80 ms, so 100 stored levels replay over about 8 seconds.
        timer.schedule(mDrawTask, 0, 80);
    }

    /**
     * 进入播放暂停状态
     */
    private void pausePlayState() {
        state = 4;
        mflag = false;
        refreshState();
        if (mDrawTask != null) {
            // Cancels only the drawing task; the Timer stays alive for reuse on resume.
            mDrawTask.cancel();
        }
    }

    /**
     * 恢复录音播放状态
     */
    private void resumePlayState() {
        mflag = true;
        mCountRunnable = new MyRunnable();
        handler.postDelayed(mCountRunnable,1000);
        state = 3;
        refreshState();
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.purge();
        }
        mDrawTask = new MyTimerTask();
        timer.schedule(mDrawTask, 0, 80);
    }

    /**
     * 播放结束
     */
    private void stopPlayState() {
        // State 5 makes the next click replay from the start.
        state = 5;
        mflag = false;
        refreshState();
    }

    @Override
    protected void onDestroy() {
        // Clearing mflag ends the tick chain before the recorder is stopped, the timer is
        // cancelled and the player is released.
        mflag = false;
        RecodeFinishDialogUtil.dismissDialog();
        stopRecord();
        if (this.timer != null) {
            timer.purge();
            timer.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 回放时按顺序从 volumeList 中取样绘制波形
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Draws one stored level per run; when the list is used up, the task cancels itself
            // and sets index back to 0.
            if (index < volumeList.size()) {
                double tempSoundSize = volumeList.get(index);
                updateMicStatus((float) tempSoundSize);
                index++;
            } else {
                cancel();
                index = 0;
            }
        }
    }

    private void updateMicStatus(Float fVolume) {
        // Adds the negated level, then drops the oldest point once the count exceeds width /
        // divider, so the trace scrolls left.
        x.add(-fVolume);
        if (x.size() > waveSfv.getWidth() / divider) { //删除多余的点
            x.remove(0);
        }
        SimpleDraw(x, baseLine); //把数据画出来
    }

    /**
     * 绘制指定区域
     *
     * @param buffer   缓冲区
     * @param baseline ：基线
     */
    void SimpleDraw(ArrayList<Float> buffer, int baseline) {
        // A rateY of 0 marks the first draw; it is set to 1, so levels map one to one onto pixels.
        if (rateY == 0) {
            rateY = 1;
            baseline = waveSfv.getHeight() / 2;
        }
        SurfaceHolder holder = waveSfv.getHolder(); //得到surfacevidio的holder
        // lockCanvas returns null when the surface is not ready, and the draw is skipped in that
        // case.
        Canvas canvas = holder.lockCanvas(new Rect(0, 0, waveSfv.getWidth(), waveSfv.getHeight())); //锁定画布，一般在锁定后就可以通过其返回的画布对象Canvas，在其上继续画图了。
        if (canvas == null) {
            return;
        }
        canvas.drawColor(getResources().getColor(R.color.acoustic_wave_bg)); //清除背景
        // 控制绘图位置，从左到右绘制
        int offset = waveSfv.getWidth() - buffer.size() * divider;
        float y = baseline;
        if (buffer.size() > 0) {
            // Starting from the first point's height makes the first segment flat.
            y = buffer.get(0) / rateY + baseline; //调节缩小比例，调节基准线
        }
        // Draws the empty area to the left of the trace as a flat baseline, from x 0 to offset -
        // divider.
        canvas.drawLine(0, baseline, offset - divider, baseline, mPaint);
        for (int i = 0; i < buffer.size(); i++) { //有多少画多少
            float tmp = buffer.get(i) / rateY + baseline;
            canvas.drawLine((i - 1) * divider + offset, y, i * divider + offset, tmp, mPaint);
            y = tmp;
        }
        waveSfv.getHolder().unlockCanvasAndPost(canvas); //解除锁定并显示在界面上
    }

    public void clearDraw() {
        x.clear();
        // A single zero point draws an almost full-width flat line at the baseline.
        ArrayList<Float> buffer = new ArrayList<Float>();
        buffer.add(0f);
        SimpleDraw(buffer, baseLine);
    }

    //用于更新每秒的时间
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after mflag is cleared do nothing, so the time stops advancing.
            if (!mflag) {
                return;
            }
            switch (msg.what) {
                case 1:
                    recLen++;
                    tvTime.setText(formatTime2(recLen));
                    // The cap applies only while RecordManager reports RECORDING; playback ticks
                    // never stop anything.
                    if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING &&
                            recLen >= mMp3MaxDuration) {
                        stopRecord();
                        showToast("已到最大录音时间");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            // After mflag is cleared, the runnable neither sends a message nor reposts, which ends
            // the chain.
            if (mflag) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reposts whatever runnable the field holds at that moment, one second later.
                handler.postDelayed(mCountRunnable, 1000);
            }
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_audio_recode_layout;
    }
}
