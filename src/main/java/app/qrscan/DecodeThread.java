/*
 * Starts a looper thread that owns a DecodeHandler. Callers of getHandler() wait on a one-count
 * latch until run() has created the handler, so no frame is posted to a null handler in the normal
 * case.
 */
package app.qrscan;

import android.os.Handler;
import android.os.Looper;

import com.leo.libqrcode.CaptureActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程
 * <p>
 * 在独立线程中处理二维码解码
 */
public final class DecodeThread extends Thread /* 后台线程 -> 解码任务 */ {

    public WeakReference<CaptureActivity> activityRef;
    public Handler handler;
    public final CountDownLatch readyLatch;

    public DecodeThread(CaptureActivity activity) {
        activityRef = new WeakReference<>(activity);
        readyLatch = new CountDownLatch(1);
    }

    /**
     * 获取解码 Handler（阻塞直到线程就绪）
     */
    public Handler getHandler() {
        try {
            // If the activity was collected before run(), the latch is never released and this
            // waits until interrupted; an interrupt returns the handler, which may then be null.
            readyLatch.await();
        } catch (InterruptedException e) {
            // 忽略中断异常
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare() must come first so the new handler binds to this thread's looper.
        Looper.prepare();
        CaptureActivity activity = activityRef.get();
        if (activity != null) {
            handler = new DecodeHandler(activity);
            readyLatch.countDown();
        }
        Looper.loop();
    }
}
