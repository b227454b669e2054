/*
 * Inflates a preview screen with a VideoView, a start and an end SeekBar and a range label, and
 * keeps the chosen range in startMs and endMs, both in milliseconds. initVideoByURI must run
 * first: it reads the duration, resets the range to the whole video and loads the preview; until
 * then the finish button and startTrim do nothing. Tapping the video plays only the range, and
 * playbackWatcher pauses it at the range's end. Finish pauses playback and asks the listener,
 * which then calls startTrim; startTrim copies the range on a worker thread with trim and reports
 * back on the main thread.
 */
package com.ellano.qrcodeapp.activity.vip.vedio.widget;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.vip.vedio.interfaces.VideoTrimListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 视频裁剪：预览视频，用开始、结束两个进度条选出一段，点完成后把这一段（不重新编码）写成新的 mp4
 */
public class VideoTrimmerView extends FrameLayout {
    /** 所选区间至少 1 秒 */
    private static final int MIN_RANGE_MS = 1000;

    /**
     * Bound to the main looper, so the watcher and the trim result callbacks run on the UI thread
     * even though trim itself runs on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private SeekBar sbStart;
    private SeekBar sbEnd;
    private TextView tvRange;
    private VideoTrimListener listener;
    private Uri uri;
    private int durationMs;
    /**
     * startMs and endMs stay within 0..durationMs, with startMs no greater than endMs; the seek
     * bars' progress mirrors them.
     */
    private int startMs;
    private int endMs;
    /** 暂停后再播放时从所选区间的开头播起 */
    private boolean restoreState;
    /**
     * Only used to refuse a new trim while the previous thread is still alive.
     */
    private Thread trimThread;

    /**
     * Set by playRange and cleared by onVideoPause and onDestroy; playbackWatcher stops re-posting
     * itself once it is false.
     */
    private boolean playing;

    /** 播到所选区间的结尾就停下 */
    private final Runnable playbackWatcher = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // Checked every 100 ms, so playback can run up to about that much past endMs before it
            // is paused and sought back to startMs.
            if (videoView.getCurrentPosition() >= endMs) {
                onVideoPause();
                videoView.seekTo(startMs);
                return;
            }
            handler.postDelayed(this, 100);
        }
    };

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);
        videoView = findViewById(R.id.video_loader);
        sbStart = findViewById(R.id.sb_trim_start);
        sbEnd = findViewById(R.id.sb_trim_end);
        tvRange = findViewById(R.id.tv_trim_range);
        findViewById(R.id.tv_trim_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Example: with a 10,000 ms video, a range of 0–10,000 reports false and 2,000–10,000
        // reports true; the listener, not this view, decides whether to call startTrim.
        findViewById(R.id.tv_trim_finish).setOnClickListener(v -> {
            if (listener != null && uri != null) {
                onVideoPause();
                listener.onStartTrim(endMs - startMs < durationMs);
            }
        });
        videoView.setOnClickListener(v -> {
            if (playing) {
                onVideoPause();
            } else {
                playRange();
            }
        });
        sbStart.setOnSeekBarChangeListener(new RangeListener(true));
        sbEnd.setOnSeekBarChangeListener(new RangeListener(false));
    }

    public void setOnTrimVideoListener(VideoTrimListener listener) {
        this.listener = listener;
    }

    /**
     * 读入视频：取不到时长（不是视频或路径无效）时抛出异常
     */
    public void initVideoByURI(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration becomes an exception, and a non-numeric value makes parseInt
            // throw NumberFormatException; either way the fields below keep their old values,
            // because they are assigned only after this block.
            if (duration == null) {
                throw new IllegalArgumentException("no video duration: " + uri);
            }
            durationMs = Integer.parseInt(duration);
        } finally {
            try {
                // Release errors are swallowed so they cannot replace an exception thrown in the
                // try block.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        this.uri = uri;
        startMs = 0;
        endMs = durationMs;
        sbStart.setMax(durationMs);
        sbEnd.setMax(durationMs);
        sbStart.setProgress(0);
        sbEnd.setProgress(durationMs);
        showRange();
        videoView.setVideoURI(uri);
        videoView.seekTo(1);
    }

    public void onVideoPause() {
        playing = false;
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        handler.removeCallbacks(playbackWatcher);
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    private void playRange() {
        int position = videoView.getCurrentPosition();
        // Example: with a range of 2,000–8,000 ms, a position of 9,000 restarts at 2,000, while
        // 5,000 resumes where it paused unless restoreState was set; the flag is consumed here.
        if (restoreState || position < startMs || position >= endMs) {
            videoView.seekTo(startMs);
            restoreState = false;
        }
        videoView.start();
        playing = true;
        handler.post(playbackWatcher);
    }

    private void showRange() {
        tvRange.setText(String.format(Locale.getDefault(), "%s - %s（%.1f秒）",
                formatTime(startMs), formatTime(endMs), (endMs - startMs) / 1000f));
    }

    private static String formatTime(int ms) {
        // Example: 75,500 ms gives "01:15"; minutes are not wrapped into hours, so 3,700,000 ms
        // gives "61:40".
        int seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 把所选区间写成新文件（后台线程），完成后回调 onFinishTrim，失败回调 onFailed
     */
    public void startTrim() {
        if (uri == null || (trimThread != null && trimThread.isAlive())) {
            return;
        }
        // Falls back to the internal cache when there is no external cache directory; the
        // timestamp keeps file names apart between trims.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        File dst = new File(dir, "trim_" + System.currentTimeMillis() + ".mp4");
        // File URIs and bare paths become a path, and other schemes are passed as the URI text;
        // content URIs are replaced below by a descriptor path.
        String src = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        Uri source = uri;
        boolean content = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
        // The range is copied into locals so later seek bar moves do not change a running trim;
        // long arithmetic keeps large values exact, e.g. 3,000,000 ms gives 3,000,000,000 µs, past
        // the int limit.
        long fromUs = startMs * 1000L;
        long toUs = endMs * 1000L;
        trimThread = new Thread(() -> {
            ParcelFileDescriptor pfd = null;
            try {
                if (content) {
                    pfd = getContext().getContentResolver().openFileDescriptor(source, "r");
                }
                // A content URI is opened as a file descriptor and read through its /proc/self/fd
                // path, because trim takes only a path string; the descriptor is closed in finally
                // after trim returns or fails.
                trim(pfd != null ? "/proc/self/fd/" + pfd.getFd() : src, dst, fromUs, toUs);
                handler.post(() -> {
                    if (listener != null) {
                        listener.onFinishTrim(dst.getAbsolutePath());
                    }
                });
            } catch (Exception e) {
                // Removes any partly written output before reporting; a null exception message is
                // passed on as the text "null".
                dst.delete();
                handler.post(() -> {
                    if (listener != null) {
                        listener.onFailed(String.valueOf(e.getMessage()));
                    }
                });
            } finally {
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        trimThread.start();
    }

    /**
     * 复制音视频轨在 [fromUs, toUs] 之间的数据；从 fromUs 之前最近的关键帧开始，时间从 0 重新计
     */
    static void trim(String src, File dst, long fromUs, long toUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track to its muxer track, with -1 for tracks that are neither
            // video nor audio; those tracks are not selected, so the copy loop reads no samples
            // from them.
            int[] muxerTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE among the kept tracks,
            // e.g. 2,097,152 when a track declares that, so a single sample fits.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // Copies the source rotation onto the output; tracks and the orientation hint must be
            // set before muxer.start().
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(src);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } finally {
                retriever.release();
            }
            muxer.start();
            // Seeks to the sync sample at or before fromUs, so the output can begin somewhat
            // earlier than the chosen start.
            extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            int track;
            while ((track = extractor.getSampleTrackIndex()) >= 0) {
                long timeUs = extractor.getSampleTime();
                // A track past toUs is unselected instead of ending the loop, so the other tracks
                // keep copying until each has passed the end or run out.
                if (timeUs > toUs) {
                    extractor.unselectTrack(track);
                    continue;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                // Times are rebased on the first sample written; a later sample from another track
                // with an earlier time would get a negative time, so it is skipped.
                if (timeUs >= firstUs) {
                    info.offset = 0;
                    info.size = extractor.readSampleData(buffer, 0);
                    info.presentationTimeUs = timeUs - firstUs;
                    // The extractor's sync flag becomes the muxer's key-frame flag; all other
                    // flags are dropped.
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    if (info.size > 0) {
                        muxer.writeSampleData(muxerTracks[track], buffer, info);
                    }
                }
                extractor.advance();
            }
            // No sample between the seek point and toUs: this throws before stop, so the caller
            // deletes the file and reports failure.
            if (firstUs < 0) {
                throw new IllegalStateException("所选区间没有视频数据");
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Removes the watcher before stopping playback so it cannot run against a stopped VideoView.
     */
    public void onDestroy() {
        playing = false;
        handler.removeCallbacks(playbackWatcher);
        videoView.stopPlayback();
    }

    private class RangeListener implements SeekBar.OnSeekBarChangeListener {
        private final boolean start;

        RangeListener(boolean start) {
            this.start = start;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            if (start) {
                // Example: with endMs at 5,000, dragging start to 4,600 stores 4,000. For videos
                // under one second, start clamps to 0 and end falls back to durationMs, so the
                // range is the whole video.
                startMs = Math.max(0, Math.min(progress, endMs - MIN_RANGE_MS));
                // Snaps the thumb back to the clamped value; a programmatic setProgress reports
                // fromUser as false, so this call does not recurse.
                seekBar.setProgress(startMs);
                videoView.seekTo(startMs);
            } else {
                endMs = Math.min(durationMs, Math.max(progress, startMs + MIN_RANGE_MS));
                seekBar.setProgress(endMs);
                videoView.seekTo(endMs);
            }
            showRange();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses playback and stops the watcher as soon as either thumb is touched.
            onVideoPause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
