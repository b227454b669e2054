/*
 * A QR scanner on a camera-scan base activity that can also decode a QR code from a gallery image.
 * Camera hits arrive in onScanResultCallback, which stops analysis and passes the text to
 * settleScanResult. Gallery picks go through a permission check that depends on the API level,
 * then PictureManager, onActivityResult, LuBanCompressor and CodeUtils.parseCode, and reach the
 * same method. settleScanResult records history for logged-in users through ScanRecordPresenter.
 * It then either returns the text to the caller or opens a card, Wi-Fi, web or detail screen, and
 * finishes. The presenter's subscriptions collect in a CompositeDisposable that onDestroy clears.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.view.viewfinderview.ViewfinderView;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.QRCodeAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.leo.libqrcode.camera.CameraManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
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

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;

public class QrcodeScan2Activity extends BarcodeCameraScanActivity implements ScanContract.IViewListener {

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
     * Created lazily by addSubscribe, so it stays null if the presenter never subscribes; that is
     * why onDestroy checks it.
     */
    private CompositeDisposable mCompositeDisposable;

    private boolean isReturnData = false;

    /**
     * PictureManager and PermissionDialogUtil receive this activity only through this weak
     * reference.
     */
    WeakReference<Activity> weakReference;


    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan_2;
    }

    @Override
    public void initUI() {
        super.initUI();
        CameraManager.init(this);

        weakReference = new WeakReference<>(this);

        ImageView imgChoose = findViewById(R.id.iv_choose_img);
        // On API 33 (TIRAMISU) and above, the gallery needs READ_MEDIA_IMAGES; below that it needs
        // READ_EXTERNAL_STORAGE, and the two branches differ only in that permission name. If the
        // permission is already granted, the gallery opens at once with request code 2, which
        // onActivityResult handles. Otherwise an explanation dialog comes first.
        imgChoose.setOnClickListener(view -> {
            RxPermissions rxPermissions = new RxPermissions(QrcodeScan2Activity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (rxPermissions.isGranted("android.permission.READ_MEDIA_IMAGES")){
                    PictureManager.getInstance(weakReference).routeToGallery(2);
                }else{
                    PermissionDialogUtil.showDialog(weakReference,getString(R.string.local_choice_permission_notify));

                    // The system permission request only runs after the user confirms the
                    // explanation dialog; the confirm handler is registered right after the dialog
                    // is shown.
                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            rxPermissions
                                    .requestEach("android.permission.READ_MEDIA_IMAGES")
                                    .subscribe(permission -> {
                                        // requestEach emits one result per requested name. Both
                                        // denial branches show the same toast, whether or not the
                                        // user chose never to be asked again.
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

        final int id = getViewfinderViewId();
        if (id != 0) {
            ViewfinderView viewfinderView = findViewById(id);
        }

        //闪光灯
        ImageView imgLight = findViewById(R.id.light_img);
        imgLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state flips on every tap, and onClickFlashlight is the
                // inherited torch toggle.
                imgLight.setSelected(!imgLight.isSelected());
                QrcodeScan2Activity.this.onClickFlashlight();
            }
        });


        // The presenter must be attached before any result arrives, since settleScanResult calls
        // addScanRecord on it.
        scanRecordPresenter = new ScanRecordPresenter();
        scanRecordPresenter.attach(this);

        // Defaults to false, so a plain launch sends results to the display screens rather than
        // back to the caller.
        isReturnData = getIntent().getBooleanExtra(INTENT_KEY_NEED_RETURN_DATA, false);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        // The returned analyzer decodes QR codes only, inside a centred area rather than the whole
        // frame; luminance inversion also lets light-on-dark codes decode.
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)  //只识别二维码
                .setFullAreaScan(false)    //设置是否全区域识别
                .setAreaRectRatio(0.8f)    //设置识别区域比例
                .setAreaRectVerticalOffset(0)  //设置识别区域垂直方向偏移量，为0表示居中
                .setAreaRectHorizontalOffset(0) //设置识别区域水平方向偏移量，为0表示居中
                .setSupportVerticalCode(true)  //设置是否支持扫描条形码时支持垂直方向
                .setSupportLuminanceInvert(true);

        return new QRCodeAnalyzer(decodeConfig);

    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // 停止分析
        getCameraScan().setAnalyzeImage(false);
        // 返回二维码分析结果
        Toast.makeText(this, result.getResult().getText(), Toast.LENGTH_SHORT).show();
        // Analysis was switched off above, so no second result comes in while this one is handled
        // and the activity navigates away.
        settleScanResult(result.getResult().getText());
    }

    /**
     * The common sink for camera and gallery results. Null or empty text only shows a toast.
     * Otherwise the text is recorded for logged-in users and then either returned to the caller or
     * routed to a screen, and each route ends with finish().
     */
    private void settleScanResult(String scanContent) {
        if (TextUtils.isEmpty(scanContent)) {//表示未扫出信息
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
                // The web screen reads its own key, and the whole scanned text is passed, not just
                // the URL part of it.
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

    @Override
    public void initCameraScan(@NonNull CameraScan<Result> cameraScan) {
        // The base configuration runs first; this activity then turns on the beep for scan hits.
        super.initCameraScan(cameraScan);
        // 根据需要设置CameraScan相关配置
        cameraScan.setPlayBeep(true);
    }

    public void goBack(View view){
        // Only the lin_back view finishes the activity; any other view passed here is ignored.
        if (view.getId() == R.id.lin_back){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return before either branch reads data.
        if (resultCode != RESULT_OK) return;

        // Request code 1 resolves the content Uri to a file path through the MediaStore DATA
        // column, on a background thread, and then compresses and decodes on the UI thread.
        // Request code 2 is the one the gallery button uses.
        if (requestCode == 1){
            try{


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = data.getData();
                        ContentResolver cr = getContentResolver();
                        String[] proj={MediaStore.Images.Media.DATA};
                        Cursor cursor = cr.query(uri, proj, null, null, null);
                        if(cursor!=null)
                        {
                            // Only the first row of the query result is read.
                            cursor.moveToFirst();
                            final String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                            // The result goes back to the UI thread because settleScanResult shows
                            // toasts and starts activities.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    luBanCompressor(new File(path));
                                }
                            });
                        }
                    }
                }).start();

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (requestCode == 2){//相册返回
            try{
                // The returned Uri's path is used directly as a file path; if anything throws, the
                // exception is printed and the pick is dropped without a message.
                File file = new File(data.getData().getPath());
                luBanCompressor(file);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The image is compressed before decoding. If compression fails, the original file is decoded
     * instead: that is the outer parameter, not errorFile. Either way settleScanResult receives
     * the text, and a null or empty result from parseCode shows the "no QR code" toast.
     */
    private void luBanCompressor(File file){
        LuBanCompressor luBanCompressor = new LuBanCompressor();
        luBanCompressor.compress(file, new LuBanCompressorImp() {
            @Override
            public void success(File file) {
                String qrContent = CodeUtils.parseCode(file.getPath());

                settleScanResult(qrContent);

            }

            @Override
            public void error(File errorFile) {
                // 压缩失败时识别原图
                String qrContent = CodeUtils.parseCode(file.getPath());

                settleScanResult(qrContent);
            }
        });
    }


    @Override
    public void onDestroy() {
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
        // Network failures from the presenter show only a toast; scanning and routing are
        // unaffected.
        ToastUtils.showToast(getString(R.string.label_request_failure));
    }

    @Override
    public void addSubscribe(Disposable d) {
        // The presenter hands its subscriptions here, and the container is created the first time
        // one arrives.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(d);
    }

    @Override
    public void sucess(Boolean value) {

    }
}
