/*
 * Starts the in-app album picker, the system camera and square UCrop cropping, and results come
 * back to the calling activity's onActivityResult under the request codes below. One shared
 * instance holds a weak reference to the activity that last asked for it, plus the Uri of the last
 * photo taken. A camera flow runs in order: goCamera, then handlePaizhaoResult, which crops that
 * photo, then the crop result. Gallery results go to cropImage the same way, and each step does
 * nothing once the activity is gone.
 */
package com.ellano.qrcodeapp.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ellano.qrcodeapp.activity.photoablumlib.PhotoSelectorActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 相册选图、拍照：打开应用自带的相册（PhotoSelectorActivity，返回文件 uri）或系统相机，结果以 startActivityForResult 返回给当前界面的 onActivityResult
 * （相册请求码 2、拍照 3、裁剪 4）。
 */
public class PictureManager {

    /** 选择gif动态图片的请求码 */
    public static final int REQUEST_CODE_CHOOSE_GIF = 5;
    /** 相册选图的请求码（KitKat 起的相册返回 uri） */
    public static final int REQUEST_CODE_GALLERY = 2;
    /** 拍照、裁剪的请求码 */
    public static final int REQUEST_CODE_CAMERA = 3;
    /**
     * Request code for the UCrop result; UCrop.getOutput on the returned intent gives the cropped
     * file.
     */
    public static final int REQUEST_CODE_CROP = 4;

    /**
     * Process-wide and created lazily; the activity and mUri are shared by all callers.
     */
    private static PictureManager instance;
    private WeakReference<Activity> activity;
    private Uri mUri;//拍照存放的图片

    private PictureManager() {
    }

    /** 每次取用都换成调用方当前的界面 */
    public static PictureManager getInstance(WeakReference<Activity> activity) {
        if (instance == null) {
            instance = new PictureManager();
        }
        // Each call replaces the activity, so later results and crops go to whoever called last.
        instance.activity = activity;
        return instance;
    }

    /** 打开相册：type 1 jpeg/png，2 全部图片，3 视频（再去剪辑），4 jpeg/png/gif；结果以请求码 2 返回 */
    public void routeToGallery(int type) {
        routeToGallery(new Intent().putExtra("type", type), REQUEST_CODE_GALLERY);
    }

    /** 打开相册只选gif图片 */
    public void routeToGalleryChooseGif() {
        // Sets only the gif flag, with no type extra, and uses its own request code 5.
        routeToGallery(new Intent().putExtra("gif", true), REQUEST_CODE_CHOOSE_GIF);
    }

    /** 打开相机拍照，照片存入相册（getmUri），结果以请求码 3 返回 */
    public void goCamera() {
        Activity act = activity.get();
        if (act == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the MediaStore row first gives the camera a place to write; mUri is kept for
        // handlePaizhaoResult.
        mUri = act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        act.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public Uri getmUri() {
        return mUri;
    }

    /** 相册返回（请求码 1）的图片拿去裁剪 */
    public void handleGalleryResult(Intent data) {
        cropImage(data.getData());
    }

    /** 相册返回（请求码 2）的图片拿去裁剪 */
    public void handleGalleryKitKatResult(Intent data) {
        cropImage(data.getData());
    }

    /** 拍好的照片拿去裁剪 */
    public void handlePaizhaoResult(Intent data) {
        // The intent is not read; the photo is taken from mUri set by goCamera, so a null mUri
        // means cropImage does nothing.
        cropImage(mUri);
    }

    /** 裁成正方形，存到缓存目录，结果以请求码 4 返回（UCrop.getOutput 取裁好的图片） */
    private void cropImage(Uri source) {
        Activity act = activity.get();
        if (act == null || source == null) {
            return;
        }
        // A timestamped name in the cache folder keeps each crop from overwriting an earlier one.
        Uri destination = Uri.fromFile(new File(act.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png"));
        // Locks the crop to 1:1 and returns the result to the activity under request code 4.
        UCrop.of(source, destination).withAspectRatio(1, 1).start(act, REQUEST_CODE_CROP);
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
        // try-with-resources closes the stream, and any exception while reading gives null.
        try (InputStream in = activity.get().getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void routeToGallery(Intent intent, int requestCode) {
        Activity act = activity.get();
        if (act == null) {
            return;
        }
        // setClass turns the intent into an explicit call to the in-app picker, and the extras set
        // by the caller go along with it.
        act.startActivityForResult(intent.setClass(act, PhotoSelectorActivity.class), requestCode);
    }
}
