/*
 * Renders a QR code for the given text on a background thread and delivers it through the
 * EventBus. createQrcode builds a RenderOption with fixed styling and adds a GIF background if a
 * GIF uri is given, or else a still background if a bitmap is given. It then starts a thread that
 * calls AwesomeQrRenderer.render and hands the RenderResult to the static handler. The handler
 * posts it in an EventBusBean keyed by RESULT_RenderResult.
 */
package com.ellano.qrcodeapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.background.GifBackground;
import com.github.sumimakito.awesomeqr.option.background.StillBackground;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BackGroundQrcodeUtils {

    public static final String RESULT_RenderResult = "RESULT_RenderResult";


    public BackGroundQrcodeUtils(){

    }

    /**
     * Both backgrounds may be null, which gives a plain QR code; when both are given, the GIF is
     * used and the bitmap is ignored. The method returns at once, and the result arrives later as
     * an event.
     */
    public static void createQrcode(final String qrcodetext, Bitmap qrcodeBitmap, Uri qrcodeGif) {

        final RenderOption renderOption = new RenderOption();

        renderOption.setContent(qrcodetext);
        renderOption.setSize(QrcodeParams.qrcode_size);
        renderOption.setBorderWidth(20);
        renderOption.setEcl(ErrorCorrectionLevel.M);
        renderOption.setPatternScale(0.35f);
        renderOption.setRoundedPatterns(true);
        renderOption.setClearBorder(true);

        // Light modules are white, dark modules are black and the background is fully transparent;
        // automatic colour picking is off.
        Color color = new Color();
        color.setLight(0xFFFFFFFF);
        color.setDark(0xFF000000);
        color.setBackground(0x00000000);
        color.setAuto(false);
        renderOption.setColor(color);

        if (qrcodeGif != null) {
            // This overrides the size set above, so GIF output uses the GIF-specific size.
            renderOption.setSize(QrcodeParams.qrcode_size_gif);
            GifBackground background = new GifBackground();
            File file = new File(qrcodeGif.getPath());
            background.setInputFile(file); // Read GIF from a File
            background.setOutputFile(new FileUtil().createFile(System.currentTimeMillis()+"_qrcode.gif")); // Set a location to store the rendered image
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int loadsize = 0;
            // The clip is a square at the top-left corner with a side equal to the shorter edge;
            // for example, a 640x480 decoded image gives a 480x480 clip from (0,0).
            int minvalue = Math.min(width, height);
            loadsize = minvalue;
            Rect rect = new Rect(0, 0, loadsize, loadsize);
            background.setClippingRect(rect); //裁剪gif为正方形区域
            background.setAlpha(1.0f);
            background.setAlpha(0.9f);
            renderOption.setBackground(background);

        } else if (qrcodeBitmap != null) {
            StillBackground background = new StillBackground();
            background.setBitmap(qrcodeBitmap);// A source Bitmap
            background.setClippingRect(new Rect(0, 0, qrcodeBitmap.getWidth(), qrcodeBitmap.getHeight())); //Extract a specific area
            background.setAlpha(0.9f);
            background.setAlpha(1.0f);// Set the alpha value
            renderOption.setBackground(background);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If rendering throws, the trace is printed and no message or event is sent,
                    // so subscribers receive nothing.
                    RenderResult result = AwesomeQrRenderer.render(renderOption);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * The handler is built during class initialisation with the no-argument constructor, so it
     * uses the Looper of the thread that first loads this class and posts events on that thread.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            EventBus.getDefault().post(new EventBusBean<>(BackGroundQrcodeUtils.RESULT_RenderResult, (RenderResult)msg.obj));
        }
    };



}
