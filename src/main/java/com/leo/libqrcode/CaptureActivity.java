/*
 * Base scan screen that links the camera preview to a decode handler. onCreate sets the subclass
 * layout, then prepares the camera manager and the torch button. onResume opens the camera at once
 * if a preview surface exists, and otherwise waits for surfaceCreated. initCamera maps the
 * on-screen crop box into preview-frame pixels, which the crop getters expose, and creates the
 * CaptureHandler. Decoded text returns through onDecodeResult, and onPause stops the handler and
 * closes the camera.
 */
package com.leo.libqrcode;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ellano.qrcodeapp.R;
import com.leo.libqrcode.camera.CameraManager;

import java.io.IOException;

import app.qrscan.AutoCloseTimer;
import app.qrscan.CaptureHandler;

/**
 * 扫码页基类：相机预览、扫码框裁剪区域、解码线程。
 * <p>
 * 子类在 setUI() 中设置布局（含 capture_container、capture_preview、capture_crop_view），
 * 在 scanResult() 中处理识别结果。
 */
public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Created by initCamera and stopped and nulled in onPause, so it is null while the camera is
     * closed and getHandler can then return null.
     */
    protected CaptureHandler handler;
    /** 识别成功时是否响提示音、是否振动 */
    protected boolean sound = true;
    protected boolean vibrate = true;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to decide whether
     * to open the camera now or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Torch state toggled by the light button; onPause resets it when it closes the camera driver.
     */
    private boolean flashOn;
    private AutoCloseTimer autoCloseTimer;

    /**
     * Scan box in preview-frame pixels, recomputed on each successful initCamera and zero before
     * the first one.
     */
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUI must run before initUI, because initUI looks up the torch view in the layout that
        // setUI sets.
        setUI();
        initUI();
    }

    /**
     * 设置布局
     */
    protected abstract void setUI();

    protected void initUI() {
        CameraManager.init(getApplication());
        hasSurface = false;
        autoCloseTimer = new AutoCloseTimer(this);

        // The torch button is optional: a layout without light_img gets no toggle.
        View light = findViewById(R.id.light_img);
        if (light != null) {
            light.setOnClickListener(v -> {
                flashOn = !flashOn;
                v.setSelected(flashOn);
                if (flashOn) {
                    CameraManager.get().openLight();
                } else {
                    CameraManager.get().offLight();
                }
            });
        }
    }

    /**
     * 识别结果
     */
    public abstract void scanResult(String content);

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        // With a live surface, as after a pause, the camera opens directly; otherwise the callback
        // is registered and surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped, so the next initCamera creates a new one.
        if (handler != null) {
            handler.stop();
            handler = null;
        }
        flashOn = false;
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        autoCloseTimer.release();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the driver fails to open, the crop values keep their old values and no handler is
            // created, so decoding does not start.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 预览帧顺时针旋转 90 度后为竖屏：宽为相机分辨率的 y，高为 x。扫码框按布局比例换算到帧上。
        Point cameraResolution = CameraManager.get().getCameraResolution();
        View container = findViewById(R.id.capture_container);
        View cropView = findViewById(R.id.capture_crop_view);
        // Example: resolution 1920x1080 gives a frame 1080 wide and 1920 high; in a 540x960
        // container, a crop view at left 90, top 240, size 360x360 maps to cropX 180, cropY 480,
        // cropWidth 720, cropHeight 720. Multiplying before dividing keeps integer precision.
        int frameWidth = cameraResolution.y;
        int frameHeight = cameraResolution.x;
        cropX = cropView.getLeft() * frameWidth / container.getWidth();
        cropY = cropView.getTop() * frameHeight / container.getHeight();
        cropWidth = cropView.getWidth() * frameWidth / container.getWidth();
        cropHeight = cropView.getHeight() * frameHeight / container.getHeight();

        // A handler that is still alive is reused; after onPause it is null, so a new one is made.
        if (handler == null) {
            handler = new CaptureHandler(this);
        }
    }

    /**
     * 解码线程识别成功
     */
    public void onDecodeResult(String result) {
        // The auto-close timeout is rescheduled on each decoded result, before the subclass sees
        // the text.
        autoCloseTimer.scheduleTimeout();
        scanResult(result);
    }

    /**
     * 继续扫码
     */
    protected void restartScan() {
        // Sends restart_preview to the handler; does nothing while no handler exists.
        if (handler != null) {
            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This guard stops a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; onPause closes the camera.
        hasSurface = false;
    }
}
