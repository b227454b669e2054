/*
 * Turns image URLs into Bitmaps and Bitmaps into PNG files, reporting outcomes through a Handler
 * that shows toasts or posts EventBus events. Each instance keeps the context, tag, last bitmap
 * and last saved file in fields; the download methods store the bitmap in the field on a
 * background thread and then send a message whose what value picks which event handleMessage posts
 * with that field. newInstance returns a new object on each call, so separate requests do not
 * share these fields. saveImage is static and returns a path instead of sending a message.
 */
package com.ellano.qrcodeapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.ImageReturnBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/***
 *   url转换为Bitmap工具类
 * */
public class DownLoadImgUtil {
    public static final String EVENTBUS_POST_KEY = "EVENTBUS_POST_KEY";
    public static final String EVENTBUS_POST_CHANGE_KEY = "EVENTBUS_POST_CHANGE_KEY"; //转换本地
    public static final String EVENTBUS_POST_KEY_QRCODE_DETAIL = "EVENTBUS_POST_KEY_QRCODE_DETAIL";

    /**
     * Key for typed downloads; the payload is an ImageReturnBean carrying bitmap and type.
     */
    public static final String EVENTBUS_POST_KEY_MORE = "EVENTBUS_POST_KEY_MORE";

    /**
     * Internal message codes 0 to 4; the public type codes 10 to 12 are also used directly as
     * message what values, so the two ranges must stay apart for the switch to tell them apart.
     */
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_FAILURE = 1;
    private static final int SAVE_BEGIN = 2;
    private static final int RETURN_SUCCESS = 3;
    private static final int CHANGE_IMAGE_SUCCESS = 4;
    public static final int TYPE_LOGO = 10;
    public static final int TYPE_BACKGROUND = 11;
    public static final int TYPE_MODULE = 12;


    private Context context;
    private File needFile;
    private String tag;

    public static DownLoadImgUtil newInstance() {
        return new DownLoadImgUtil();
    }

    /**
     * @param context
     * @param imgUrl
     * @param tag
     * @功能描述: url转Bitmap，直接缓存下载
     */
    public void urlToBitMap(Context context, final String imgUrl ,String tag) {
        this.context = context;
        this.tag = tag;
        // Runs the download off the calling thread; returnBitMap itself writes the bitmap field
        // before sending RETURN_SUCCESS, so the assignment here only repeats that value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap = returnBitMap(imgUrl);
            }
        }).start();
    }

    public void urlToBitMap(Context context, final String imgUrl, int type) {
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // type should be one of the TYPE_ constants; any other value reaches
                // handleMessage, matches no case and posts nothing.
                bitmap = returnBitMap(imgUrl, type);
            }
        }).start();
    }

    /**
     * @功能描述: 保存图片到Android / data / <包名> / files / Download / qrcode_new_make中
     */
    public static String saveImage(Activity activity, Bitmap bitmap) {

        File filePic;
        // App-specific external storage; mkdir creates only the last folder level, whose parent is
        // the directory returned here.
        File savedFile = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        filePic = new File(savedFile,"qrcode_new_make");
        if (!filePic.exists()) {
            filePic.mkdir();
        }
        // File name is the current time in milliseconds plus ".png".
        String data = System.currentTimeMillis() + ".png";
        Log.e("保存文件路径",filePic.getPath());
        filePic = new File(filePic, data);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
            // Returns the absolute path after writing, or null on IOException.
            return filePic.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param context
     * @param bitmap
     * @功能描述: 保存二维码到手机相册中
     */
    public void saveImageToPhotos(Context context, Bitmap bitmap) {
        this.context = context;
        String data = System.currentTimeMillis() + ".png";
        // The folder comes from FileUtil's no-argument constructor.
        FileUtil fileUtil = new FileUtil();
        File filePic = fileUtil.createFile(data);
        Log.e("保存文件路径",filePic.getPath());
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
            //实时通知系统扫描文件夹
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri localUri = Uri.fromFile(filePic);
            localIntent.setData(localUri);
            context.sendBroadcast(localIntent);
            mHandler.obtainMessage(SAVE_SUCCESS).sendToTarget();   //发送消息
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bitmap 保存文件到本地文件夹
     */
    public void saveBitmapToFile(Context context, Bitmap bitmap) {
        // A null bitmap returns with no message and leaves needFile unchanged.
        if (bitmap == null) {
            return;
        }
        this.context = context;
        String data = System.currentTimeMillis() + ".png";
        FileUtil fileUtil = new FileUtil();
        needFile = fileUtil.createFile(data);
        try {
            FileOutputStream fos = new FileOutputStream(needFile);
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
            // needFile is read by handleMessage when this message arrives, so it must not be
            // overwritten before then.
            mHandler.obtainMessage(CHANGE_IMAGE_SUCCESS).sendToTarget();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap bitmap;
    /**
     * A Handler built without a Looper binds to the Looper of the thread creating the instance, so
     * instances must be made on a Looper thread such as the main thread; handleMessage, its toasts
     * and its posts then run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_SUCCESS: //保存成功
                    ToastUtils.showToast(context.getString(R.string.label_save_download_img_success));
                    break;
                case SAVE_FAILURE:   //保存失败
                    ToastUtils.showToast(context.getString(R.string.label_save_download_img_failue));
                    break;
                case SAVE_BEGIN:   //开始保存
                    ToastUtils.showToast(context.getString(R.string.label_start_download_img));
                    break;
                case RETURN_SUCCESS:
                    // tag is non-null here because RETURN_SUCCESS is sent only by
                    // returnBitMap(url), which runs only from the overload that sets tag.
                    if (tag.equals("QrcodeDetailActivity")) {
                        EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_QRCODE_DETAIL, bitmap));
                    } else {
                        EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY, bitmap));
                    }
                    break;
                case CHANGE_IMAGE_SUCCESS:
                    EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_CHANGE_KEY, needFile));
                    break;
                case TYPE_LOGO:
                case TYPE_BACKGROUND:
                case TYPE_MODULE:
                    // Wraps bitmap with its type so logo, background and module results share one
                    // event key.
                    ImageReturnBean bean = new ImageReturnBean();
                    bean.setBitmap(bitmap);
                    bean.setType(msg.what);
                    EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_MORE, bean));
                    break;
            }
        }
    };

    /**
     * 根据url返回网络的bitmap
     */
    private Bitmap returnBitMap(final String url) {
        URL imgUrl;
        try{
            imgUrl =new URL(url);
            HttpURLConnection conn =(HttpURLConnection)imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHandler.obtainMessage(RETURN_SUCCESS).sendToTarget();
        return bitmap;
    }

    private Bitmap returnBitMap(final String url, int type) {
        URL imgUrl;
        try{
            imgUrl =new URL(url);
            HttpURLConnection conn =(HttpURLConnection)imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sends the caller's type as the message code, which handleMessage maps to the typed
        // event.
        mHandler.obtainMessage(type).sendToTarget();
        return bitmap;
    }
}
