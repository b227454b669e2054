/*
 * Stand-in for the scanner library's camera driver (the camera is a device): no camera is opened,
 * so no preview frame and no auto-focus answer ever arrives and live decoding waits; pictures
 * (gallery) are decoded for real elsewhere. Keeps the state the callers set (preview, light).
 */
package com.leo.libqrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private SurfaceHolder holder;
    private boolean previewing;
    private boolean lightOn;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        this.holder = holder;
    }

    public void closeDriver() {
        stopPreview();
        lightOn = false;
        holder = null;
    }

    /** The preview size a camera would pick: the screen's, in landscape (the sensor's) order. */
    public Point getCameraResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    public void startPreview() {
        previewing = holder != null;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** With a camera the next frame goes to handler as message; without one none comes. */
    public void requestPreviewFrame(Handler handler, int message) {
    }

    /** With a camera the focus answer goes to handler as message; without one none comes. */
    public void requestAutoFocus(Handler handler, int message) {
    }

    public void closeFocus() {
    }

    public void openLight() {
        lightOn = true;
    }

    public void offLight() {
        lightOn = false;
    }
}
