/*
 * Stand-in for VideoCompress (the video compressor the app takes from a SiliCompressor build, not
 * served): re-encodes the video track to H.264 at a lower bit rate with android.media
 * (MediaExtractor, MediaCodec, MediaMuxer) on a background thread, at the same size, and copies the
 * audio track as it is. Listener calls come on the main thread.
 */
package com.iceteck.silicompressorr;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoCompress {
    private static final int BIT_RATE_LOW = 1_000_000;
    private static final int BIT_RATE_MEDIUM = 2_000_000;
    private static final long TIMEOUT_US = 10_000;

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        compress(srcPath, destPath, BIT_RATE_LOW, listener);
    }

    public static void compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        compress(srcPath, destPath, BIT_RATE_MEDIUM, listener);
    }

    private static void compress(String srcPath, String destPath, int bitRate, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            try {
                new Transcoder(srcPath, destPath, bitRate, percent -> main.post(() -> listener.onProgress(percent))).run();
                main.post(listener::onSuccess);
            } catch (Exception e) {
                new File(destPath).delete();
                main.post(listener::onFail);
            }
        }).start();
    }

    private interface Progress {
        void on(float percent);
    }

    private static class Transcoder {
        private final String srcPath;
        private final String destPath;
        private final int bitRate;
        private final Progress progress;
        private MediaMuxer muxer;
        private MediaFormat audioFormat;
        private int muxVideo = -1;
        private int muxAudio = -1;
        private long durationUs;
        private boolean encodeDone;

        Transcoder(String srcPath, String destPath, int bitRate, Progress progress) {
            this.srcPath = srcPath;
            this.destPath = destPath;
            this.bitRate = bitRate;
            this.progress = progress;
        }

        void run() throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec decoder = null;
            MediaCodec encoder = null;
            try {
                extractor.setDataSource(srcPath);
                int videoTrack = -1;
                int audioTrack = -1;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime == null) continue;
                    if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i;
                    if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i;
                }
                if (videoTrack < 0) throw new IOException("no video track: " + srcPath);
                MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
                audioFormat = audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null;
                int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
                durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
                MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                outFormat.setInteger(MediaFormat.KEY_BIT_RATE, inFormat.containsKey(MediaFormat.KEY_BIT_RATE)
                        ? Math.min(bitRate, inFormat.getInteger(MediaFormat.KEY_BIT_RATE)) : bitRate);
                outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                        ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
                outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

                decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
                decoder.configure(inFormat, null, null, 0);
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                decoder.start();
                encoder.start();
                muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (inFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(inFormat.getInteger(MediaFormat.KEY_ROTATION));
                }
                extractor.selectTrack(videoTrack);
                transcode(extractor, decoder, encoder, width * height * 3 / 2);
                if (audioTrack >= 0) {
                    copyAudio(audioTrack);
                }
                muxer.stop();
            } finally {
                extractor.release();
                if (decoder != null) decoder.release();
                if (encoder != null) encoder.release();
                if (muxer != null) muxer.release();
            }
        }

        private void transcode(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, int frameSize) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decodeDone = false;
            while (!encodeDone) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        int enc;
                        while ((enc = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                            drainEncoder(encoder);
                        }
                        int size = 0;
                        if (info.size > 0) {
                            Image frame = decoder.getOutputImage(out);
                            Image input = encoder.getInputImage(enc);
                            if (frame == null || input == null) throw new IllegalStateException("no YUV image from the codec");
                            copyYuv(frame, input);
                            size = frameSize;
                        }
                        encoder.queueInputBuffer(enc, 0, size, info.presentationTimeUs, eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        decoder.releaseOutputBuffer(out, false);
                        decodeDone = eos;
                    }
                }
                drainEncoder(encoder);
            }
        }

        private void drainEncoder(MediaCodec encoder) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxVideo = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    muxAudio = muxer.addTrack(audioFormat);
                }
                muxer.start();
            } else if (out >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(out);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(muxVideo, data, info);
                    if (durationUs > 0) {
                        progress.on(Math.min(100f, info.presentationTimeUs * 100f / durationUs));
                    }
                }
                encoder.releaseOutputBuffer(out, false);
                encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }

        /** Y, U, V planes one sample at a time, so any row and pixel strides on either side work. */
        private static void copyYuv(Image from, Image to) {
            for (int p = 0; p < 3; p++) {
                Image.Plane src = from.getPlanes()[p];
                Image.Plane dst = to.getPlanes()[p];
                int w = p == 0 ? to.getWidth() : to.getWidth() / 2;
                int h = p == 0 ? to.getHeight() : to.getHeight() / 2;
                ByteBuffer s = src.getBuffer();
                ByteBuffer d = dst.getBuffer();
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        d.put(y * dst.getRowStride() + x * dst.getPixelStride(), s.get(y * src.getRowStride() + x * src.getPixelStride()));
                    }
                }
            }
        }

        private void copyAudio(int audioTrack) throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(srcPath);
                extractor.selectTrack(audioTrack);
                int capacity = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
                ByteBuffer buffer = ByteBuffer.allocate(capacity);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime();
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(muxAudio, buffer, info);
                    extractor.advance();
                }
            } finally {
                extractor.release();
            }
        }
    }
}
