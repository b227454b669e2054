/*
 * Fetches files and images over HTTP, one new background thread per call, and reports results
 * through the default EventBus with a key picked from a caller tag string. downLoad copies a
 * response body into a file made by FileUtil and posts that File. urlToBitmaps and urlToBitmap
 * fill an ArtQrcodeBean with art bitmaps and an eye bitmap; a static counter and two static flags
 * record when every art image of a batch and the eye image have arrived, and sendMessage posts a
 * single completion event only once both flags are set, then clears them. Because this state is
 * static, all batches share it.
 */
package com.ellano.qrcodeapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.leo.libqrcode.chf.ArtQrcodeBean;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DebugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class DownLoadFileUtil {

    public static final String EVENTBUS_POST_KEY = "EVENTBUS_POST_DOWMLOAD";
    public static final String EVENTBUS_POST_KEY_NO_RETURN = "EVENTBUS_POST_KEY_NO_RETURN";

    public static final String EVENTBUS_POST_KEY_LOAD_GIF = "EVENTBUS_POST_KEY_LOAD_GIF";
    public static final String EVENTBUS_POST_KEY_WEBVIEW = "EVENTBUS_POST_KEY_WEBVIEW";

    public static  final String EVENTBUS_POST_KEY_NO_RETURN_MODULE_DETAIL = "EVENTBUS_POST_KEY_NO_RETURN_MODULE_DETAIL";
    public static  final String EVENTBUS_POST_KEY_NO_RETURN_THIED_PLARM = "EVENTBUS_POST_KEY_NO_RETURN_THIED_PLARM";

    public static final String EVENTBUS_POST_KEY_NO_RETURN3 = "EVENTBUS_POST_KEY_NO_RETURN3";

    public static final String EVENTBUS_POST_KEY_NO_RETURN2 = "EVENTBUS_POST_KEY_NO_RETURN2";

    public static final String EVENTBUS_POST_KEY_2 = "EVENTBUS_POST_DOWMLOAD2";
    public static final String EVENTBUS_POST_KEY_3 = "EVENTBUS_POST_DOWMLOAD3";

    /**
     * Art images decoded so far in the current batch; reset to 0 as soon as it equals allSize.
     */
    public static int count = 0;
    /**
     * Set when a whole art batch is decoded and the eye image is decoded, respectively; both are
     * cleared by sendMessage after posting, and each is cleared by a failure in its own loader.
     */
    private static boolean CodeArtOk = false;
    private static boolean CodeEyeOk = false;

    /**
     * 请求地址，保存地址，标志(二维码+眼睛二维码)
     *
     * @param Url
     * @param FileName
     */
    public static void downLoad(Context context, String Url, String FileName, String tag) {
        // The request runs on its own thread, so events are posted from that thread; EventBus
        // delivers on the posting thread unless a subscriber asks for another thread mode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //  获取图片的url地址
                    URL url = new URL(Url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Read timeout of 600000 ms, that is ten minutes; no connect timeout is set.
                    conn.setReadTimeout(600000);
                    conn.setDoInput(true);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        if (is != null) {
                            // Names ending in "_qrcode_eye.png" give FileUtil type 1, all others
                            // type 2.
                            int type = FileName.endsWith("_qrcode_eye.png") ? 1 : 2;
                            File file = new FileUtil(type).createFile(FileName);
                            fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }

                            // The tag selects the event key; an unknown tag still writes the file
                            // but posts nothing, and a non-200 response only logs.
                            if (tag.equals("HomeFragment")) {
                                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY, file));
                            } else if (tag.equals("QrcodeDetailActivity")) {
                                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_3, file));
                            } else if (tag.equals("WebViewActivity")) {
                                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_WEBVIEW, file));
                            } else if (tag.equals("ModuleDetailActivity")) {
                                //gif
                                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_LOAD_GIF, file));
                            }
                        }

                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } else {
                        DebugUtil.debug("文件下载--响应码不是200");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handles one bean per call; every call of a batch should pass the same allSize and tag, since
     * allSize is compared with the shared counter.
     */
    public static void urlToBitmaps(final ArtQrcodeBean bean, final int allSize, final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(bean.getImg_url());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setReadTimeout(600000);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            bean.setBitmap(bitmap);

                            // The class lock is the same one static synchronized sendMessage uses,
                            // so incrementing, the allSize check and the send happen as one step
                            // against urlToBitmap. Example: allSize 3, the third decoded image
                            // makes count 3, resets it to 0 and sets CodeArtOk.
                            synchronized (DownLoadFileUtil.class) {
                                count++;
                                if (count == allSize) {
                                    //全部加载完毕
                                    count = 0;
                                    CodeArtOk = true;
                                    sendMessage(tag);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed image adds nothing to count, so the batch reaches allSize only if
                    // every call succeeds; a non-200 response neither counts nor clears the flag.
                    CodeArtOk = false;
                }
            }
        }).start();
    }

    /**
     * Loads the single eye image of a batch into the bean.
     */
    public static void urlToBitmap(final ArtQrcodeBean bean, final String urlStr, final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setReadTimeout(600000);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            bean.setCodeEyeBitmap(bitmap);
                            synchronized (DownLoadFileUtil.class) {
                                // Whichever of the two loaders finishes last triggers the event:
                                // if the art batch ended first, this call posts; otherwise
                                // sendMessage does nothing now and the art loader's call posts
                                // later.
                                CodeEyeOk = true;
                                sendMessage(tag);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CodeEyeOk = false;
                }

            }
        }).start();
    }

    /**
     * Locks DownLoadFileUtil.class, which the calling threads already hold, and Java locks are
     * reentrant. The payload is always 1; the flags are cleared whenever both were set, even if
     * the tag matched no key.
     */
    private static synchronized void sendMessage(String tag) {
        if (CodeEyeOk && CodeArtOk) {
            if (tag.equals("HomeFragment")) {
                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_NO_RETURN, 1));
            } else if (tag.equals("QrcodeDetailActivity")) {
                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_NO_RETURN3, 1));
            } else if (tag.equals("PerfectQrCodeActivity")) {
                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_NO_RETURN2, 1));
            } else if(tag.equals("ModuleDetailActivity")){
                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_NO_RETURN_MODULE_DETAIL,1));
            }else if(tag.equals("EditThirdPlarmActivity")){
                EventBus.getDefault().post(new EventBusBean<>(EVENTBUS_POST_KEY_NO_RETURN_THIED_PLARM,1));
            }

            CodeArtOk = false;
            CodeEyeOk = false;
        }
    }
}
