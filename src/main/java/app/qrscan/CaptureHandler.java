/*
 * Drives the scan loop on the thread that creates it. The constructor starts a DecodeThread, sets
 * READY, starts the preview and requests the first frame. requestDecode() moves READY to DECODING
 * and asks the camera for a frame for the decode thread plus an autofocus callback here. A
 * decode_failed reply asks for another frame. decode_succeeded returns to READY and passes the
 * text to the activity, and restart_preview starts a new round. stop() sets STOPPED and drops
 * queued messages.
 */
package app.qrscan;

import android.os.Handler;
import android.os.Message;

import com.leo.libqrcode.CaptureActivity;
import com.ellano.qrcodeapp.R;

import java.lang.ref.WeakReference;

import com.leo.libqrcode.camera.CameraManager;

/**
 * 扫码主处理器
 */
public final class CaptureHandler extends Handler /* 消息处理器 -> 扫码流程总控 */ {

    public @interface ScanState /* 扫码状态常量 */ {

        int DECODING = 0;
        int READY = 1;
        int STOPPED = 2;
    }

    /**
     * Held weakly, so a result arriving after the activity is collected is simply dropped.
     */
    public WeakReference<CaptureActivity> activityRef;
    @ScanState
    public int state;

    public DecodeThread decodeThread;

    public CaptureHandler(CaptureActivity activity) {
        activityRef = new WeakReference<>(activity);

        decodeThread = new DecodeThread(activity);
        decodeThread.start();

        state = ScanState.READY;

        CameraManager.get().startPreview();
        requestDecode();
    }

    /**
     * 停止扫码
     */
    public void stop() {
        state = ScanState.STOPPED;
        CameraManager.get().stopPreview();

        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.decode);
        removeMessages(R.id.auto_focus);
    }

    public final void requestDecode() {
        if (state == ScanState.READY) {
            state = ScanState.DECODING;
            // getHandler() blocks until the decode thread has created its handler.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Autofocus is re-requested only while decoding, so refocusing stops after a success
            // or after stop().
            if (state == ScanState.DECODING) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            requestDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = ScanState.READY;
            CaptureActivity activity = activityRef.get();
            if (activity != null) {
                activity.onDecodeResult((String) message.obj);
            }
        } else if (message.what == R.id.decode_failed) {
            state = ScanState.DECODING;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }
}
