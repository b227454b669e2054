/*
 * A QR scanner built on the camera capture activity of libqrcode that can also decode a QR code
 * from a gallery image. Camera decodes arrive in scanResult. Gallery picks go through an API-level
 * permission check, then PictureManager, onActivityResult, LuBanCompressor and ScanQRCodeUtil.
 * Both paths end in settleScanResult, which plays beep and vibration, records history for
 * logged-in users, and then either returns the text to the caller or opens a card, Wi-Fi, web or
 * detail screen. Presenter subscriptions collect in a CompositeDisposable that onDestroy clears.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.leo.libqrcode.CaptureActivity;
import com.leo.libqrcode.camera.CameraManager;
import com.leo.libqrcode.util.NotifyUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.LuBanCompressorImp;
import com.ellano.qrcodeapp.contract.ScanContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.presenter.ScanRecordPresenter;
import com.ellano.qrcodeapp.utils.LuBanCompressor;
import com.ellano.qrcodeapp.utils.PictureManager;
import com.ellano.qrcodeapp.utils.ScanQRCodeUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;

public class QrcodeScanActivity extends CaptureActivity implements ScanContract.IViewListener {

    /**
     * Extra key for the decoded text, used both in the result intent and when launching the card,
     * Wi-Fi and detail screens.
     */
    public static final String INTENT_KEY_SCAN_CONTENT = "INTENT_KEY_SCAN_CONTENT";

    /**
     * Boolean launch extra; when true, the scan text goes back to the caller through setResult
     * instead of opening another screen.
     */
    public static final String INTENT_KEY_NEED_RETURN_DATA = "needReturnData"; //是否需要返回数据。

    private ScanRecordPresenter scanRecordPresenter;

    /**
     * Created lazily by addSubscribe; it may stay null, which is why onDestroy checks it.
     */
    private CompositeDisposable mCompositeDisposable;

    private boolean isReturnData = false;


    /**
     * PictureManager and PermissionDialogUtil receive this activity only through this weak
     * reference.
     */
    WeakReference<Activity> weakReference;

    @Override
    protected void setUI() {
        setContentView(R.layout.activity_qr_scan_main);
    }

    @Override
    protected void initUI() {
        super.initUI();

        weakReference = new WeakReference<>(this);

        ImageView imgChoose = findViewById(R.id.iv_choose_img);
        // On API 33 (TIRAMISU) and above, the gallery needs READ_MEDIA_IMAGES; below that it needs
        // READ_EXTERNAL_STORAGE. If the permission is granted, the gallery opens with request code
        // 2; otherwise the explanation dialog comes first, and the system request runs only after
        // the user confirms it.
        imgChoose.setOnClickListener(view -> {
            RxPermissions rxPermissions = new RxPermissions(QrcodeScanActivity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (rxPermissions.isGranted("android.permission.READ_MEDIA_IMAGES")){
                    PictureManager.getInstance(weakReference).routeToGallery(2);
                }else{
                    PermissionDialogUtil.showDialog(weakReference,getString(R.string.local_choice_permission_notify));

                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            rxPermissions
                                    .requestEach("android.permission.READ_MEDIA_IMAGES")
                                    .subscribe(permission -> {
                                        // Both denial branches show the same toast, whether or not
                                        // the user chose never to be asked again.
                                        if (permission.granted) {
                                            // `permission.name` is granted !
                                            PictureManager.getInstance(weakReference).routeToGallery(2);
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // Denied permission without ask never again
                                            ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        } else {
                                            // Denied permission with ask never again
                                            // Need to go to the settings
                                            ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        }
                                    });
                        }
                    });
                }
            } else {
                if (rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                    PictureManager.getInstance(weakReference).routeToGallery(2);
                }else{
                    PermissionDialogUtil.showDialog(weakReference,getString(R.string.local_choice_permission_notify));

                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            rxPermissions
                                    .requestEach("android.permission.READ_EXTERNAL_STORAGE")
                                    .subscribe(permission -> {
                                        // Same handling as the READ_MEDIA_IMAGES branch above: a
                                        // grant opens the gallery with request code 2, and either
                                        // kind of denial shows the same toast.
                                        if (permission.granted) {
                                            // `permission.name` is granted !
                                            PictureManager.getInstance(weakReference).routeToGallery(2);
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // Denied permission without ask never again
                                            ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        } else {
                                            // Denied permission with ask never again
                                            // Need to go to the settings
                                            ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        }
                                    });
                        }
                    });
                }
            }
        });


        // The presenter must be attached before any result arrives, since settleScanResult calls
        // addScanRecord on it.
        scanRecordPresenter = new ScanRecordPresenter();
        scanRecordPresenter.attach(this);

        // Defaults to false, so a plain launch sends results to the display screens.
        isReturnData = getIntent().getBooleanExtra(INTENT_KEY_NEED_RETURN_DATA, false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void scanResult(String content) {
        // The base class's camera callback. Gallery decodes call settleScanResult directly, so
        // both paths share the same feedback and routing.
        settleScanResult(content);
    }

    /**
     * Feedback runs before the text is checked, so empty results and gallery picks also beep and
     * vibrate. sound, vibrate and handler are inherited fields, and autofocus is requested again
     * through the base handler.
     */
    private void settleScanResult(String scanContent) {
        CameraManager.get().closeFocus();
        // Both preferences default to true when never set.
        sound = SharedPreferManager.getInstance().getBoolean("PRE_SWITCH_SOUND",true);
        vibrate = SharedPreferManager.getInstance().getBoolean("PRE_SWITCH_VIRBATE",true); //按键声和振动默认保持一致
        NotifyUtil.getInstance().playBeepSoundAndVibrate(sound, vibrate);
        CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);

        if (TextUtils.isEmpty(scanContent)) {//表示未扫出信息
            // A miss restarts scanning, so the camera stays live while the toast tells the user no
            // code was found.
            restartScan();
            ToastUtils.showToast(getString(R.string.label_choose_ok_qrcode_img));
            return;
        }

        if (!UserData.userNoLogin()){
            scanRecordPresenter.addScanRecord(scanContent);//未登录不添加历史记录。
        }

        // In return mode no routing happens; the caller gets the raw text under
        // INTENT_KEY_SCAN_CONTENT.
        if (isReturnData) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_SCAN_CONTENT, scanContent);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (scanContent.contains("BEGIN:VCARD") && scanContent.contains("END:VCARD")) {
                //是否显示名片

                Intent intent = new Intent(this, CradActivity.class);
                intent.putExtra(INTENT_KEY_SCAN_CONTENT, scanContent);
                startActivity(intent);
                finish();
            }else if (scanContent.contains("WIFI:S:")){
                //显示WiFi
                Intent intent = new Intent(this, WifiActivity.class);
                intent.putExtra(INTENT_KEY_SCAN_CONTENT, scanContent);
                startActivity(intent);
                finish();
            } else if (scanContent.contains("http://")||scanContent.contains("https://")) {
                //是否显示网页

                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                // The web screen reads its own key and receives the whole scanned text.
                intent.putExtra("INTENT_KEY_WEBVIEW_URL", scanContent);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, ScanDetailActivity.class);

                intent.putExtra(INTENT_KEY_SCAN_CONTENT, scanContent);
                startActivity(intent);

                finish();
            }
        }
    }

    public void goBack(View view){
        // Only the lin_back view finishes the activity.
        if (view.getId() == R.id.lin_back){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed picks are ignored before data is read.
        if (resultCode != RESULT_OK) return;

        // Request code 1 resolves the content Uri to a file path through the MediaStore DATA
        // column, reading only the first row, on the calling thread.
        if (requestCode == 1){
            try{
                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                String[] proj={MediaStore.Images.Media.DATA};
                Cursor cursor = cr.query(uri, proj, null, null, null);
                if(cursor!=null)
                {
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                    luBanCompressor(new File(path));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (requestCode == 2){//相册返回
            try{
                // Request code 2, which the gallery button uses, treats the Uri's path as a file
                // path; any exception is printed and the pick is dropped.
                File file = new File(data.getData().getPath());
                luBanCompressor(file);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The image is compressed before decoding. If compression fails, the original file, meaning
     * the outer parameter and not errorFile, is decoded instead, and both paths hand the text to
     * settleScanResult.
     */
    private void luBanCompressor(File file){
        LuBanCompressor luBanCompressor = new LuBanCompressor();
        luBanCompressor.compress(file, new LuBanCompressorImp() {
            @Override
            public void success(File file) {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded;
                // readToString receives both the bitmap and the path.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                String qrContent = ScanQRCodeUtil.readToString(bitmap,file.getPath());

                settleScanResult(qrContent);

            }

            @Override
            public void error(File errorFile) {
                // 压缩失败时识别原图
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                String qrContent = ScanQRCodeUtil.readToString(bitmap,file.getPath());

                settleScanResult(qrContent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and dropped once; the null check keeps a second call from
        // touching it.
        if (scanRecordPresenter != null){
            scanRecordPresenter.dettach();
            scanRecordPresenter = null;
            System.gc();
        }
        if (mCompositeDisposable != null) {
            // clear() disposes every subscription added through addSubscribe.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {
        // Network failures from the presenter show only a toast.
        ToastUtils.showToast(getString(R.string.label_request_failure));
    }

    @Override
    public void addSubscribe(Disposable d) {
        // The container is created the first time the presenter hands over a subscription.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(d);
    }

    @Override
    public void sucess(Boolean value) {

    }
}
