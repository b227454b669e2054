package com.ellano.qrcodeapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 相册选图：打开系统相册，所选图片以 startActivityForResult 返回给当前界面的 onActivityResult。
 */
public class PictureManager {

    /** 选择gif动态图片的请求码 */
    public static final int REQUEST_CODE_CHOOSE_GIF = 5;

    private static PictureManager instance;
    private WeakReference<Activity> activity;

    private PictureManager() {
    }

    /** 每次取用都换成调用方当前的界面 */
    public static PictureManager getInstance(WeakReference<Activity> activity) {
        if (instance == null) {
            instance = new PictureManager();
        }
        instance.activity = activity;
        return instance;
    }

    /** 打开相册选图，requestCode 原样回到 onActivityResult */
    public void routeToGallery(int requestCode) {
        routeToGallery("image/*", requestCode);
    }

    /** 打开相册只选gif图片 */
    public void routeToGalleryChooseGif() {
        routeToGallery("image/gif", REQUEST_CODE_CHOOSE_GIF);
    }

    /** 把图片存成缓存目录里的png文件（供上传、压缩用），返回该文件 */
    public File saveBitmap(Bitmap bitmap) throws IOException {
        File file = new File(activity.get().getCacheDir(), "picture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** 相册返回的图片（content 或 file 的 uri）解码成 bitmap；读不出时返回 null */
    public Bitmap handleGalleryKitKatResultReturnUri(Intent data) {
        try (InputStream in = activity.get().getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void routeToGallery(String type, int requestCode) {
        Activity act = activity.get();
        if (act == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        act.startActivityForResult(intent, requestCode);
    }
}
