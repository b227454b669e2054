/*
 * Builds a live QR code from text, a web address, an image, audio, a video or any file, and either
 * creates a new code or updates the one whose id came in the intent. Text and web content come
 * from two edit fragments that the title popup swaps. Media choices go through permission checks,
 * a gallery, a recorder, a trimmer or a file picker, and their results come back in
 * onActivityResult. The presenter uploads each file while a progress dialog shows its progress,
 * then success(url) sends the URL and the shared type field to addLiveCode or updateLiveCode.
 * Because of this, type must be set correctly before every upload.
 */
package com.ellano.qrcodeapp.activity.vip.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import app.context.ContextHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.activity.qrcode.PostImageActivity;
import com.ellano.qrcodeapp.activity.sonfragment.TextEditFragment;
import com.ellano.qrcodeapp.activity.sonfragment.WebsideEditFragment;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.api.UploadCallback;
import com.ellano.qrcodeapp.bean.UploadProgressInfo;
import com.ellano.qrcodeapp.contract.ActionCodeContract;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.ActionCodePopWindowUtil;
import com.ellano.qrcodeapp.dialog.MakeCompletePopWindowUtil;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.dialog.ProgressDialog;
import com.ellano.qrcodeapp.presenter.ActionCodePresenter;
import com.ellano.qrcodeapp.utils.FileUtil;
import com.ellano.qrcodeapp.utils.FileUtils;
import com.ellano.qrcodeapp.utils.PictureManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 动态活码主界面
 */
public class ActionQrcodeActivity extends BaseMVPActivity<ActionCodePresenter> implements ActionCodeContract.IViewListener {

    /**
     * Static so it outlives this instance; initView sets it and each new instance replaces it. It
     * is passed to the file-path resolver, PictureManager and the permission dialog, which each
     * call get() on it.
     */
    private static WeakReference<Activity> weakReference;
    /**
     * Request code for the system file picker opened from popup position 5, handled in
     * onActivityResult.
     */
    private static final int CHOOSE_FILE = 10010;// 选择文件请求码
    /**
     * Request code for the audio recorder screen; the recorded file's URI comes back in its result
     * data.
     */
    public static final int VOICE_RESULT_CODE = 10011;// 语音录制结束请求码
    private TextView tvTitle;
    private WebsideEditFragment fragment1;
    private TextEditFragment fragment2;
    /**
     * 0 means the text fragment is shown and 1 the web fragment. Only popup positions 0 and 1
     * change it, so the create button always works on whichever of the two was shown last.
     */
    private int curFragmentIndex = 0;
    /**
     * Content type sent with every add or update: 1 text, 2 web address, 3 image, 4 audio, 5
     * video, 6 other file. Menu choices and picked files overwrite it, and success(url) reads it
     * after an upload finishes.
     */
    private int type = 1;//内容类型
    public static final String INTENT_KEY_ID = "id";
    private static final String TAG = "ActionQrcodeActivity";
    private ProgressDialog progressDialog;
    /**
     * Starts at 3 so the feature stays usable until the server replies. getFreeCountSuccess
     * replaces it, and a value of 0 sends non-VIP users to PayActivity instead.
     */
    private int freeCount = 3;
    /**
     * 0 means no id was passed, so saving creates a new code; any other value updates that code.
     */
    private int lid;//活码id
    /**
     * Read from preferences in initView and passed only to addLiveCode; updates keep the existing
     * setting.
     */
    private int dayIndex = 0;//活码保存天数设置

    @Override
    protected void initView() {
        // Falls back to 0 when the key has never been saved.
        dayIndex = SharedPreferManager.getInstance().getInt("live_code_save_day", 0);
        // Fetches the remaining free uses early so freeCount is current before the user taps
        // create or a media option.
        mPresenter.getFreeTimes();
        // Must be set before any picker result arrives, because onActivityResult reads it.
        weakReference = new WeakReference<>(this);
        tvTitle = findViewById(R.id.tv_actionbar_title);
        tvTitle.setText(getString(R.string.label_actioncode_text));
        // The arrow to the right of the title marks it as the menu that opens the content-type
        // popup; the padding is 16 pixels.
        Drawable drawable = getResources().getDrawable(R.mipmap.nav_button_arrow);
        tvTitle.setCompoundDrawablePadding(16);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Both fragments are created once and reused, so switching back and forth keeps each
        // fragment's instance. The text fragment is shown first, which matches curFragmentIndex
        // starting at 0.
        fragment1 = new WebsideEditFragment();
        fragment2 = TextEditFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment2, "2").commit();
    }

    @Override
    protected void setData() {
        // Defaults to 0 when the extra is missing, which puts the screen in create mode.
        lid = getIntent().getIntExtra(INTENT_KEY_ID, 0);
        // Built here but only shown once the first upload progress arrives.
        progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));

    }

    @Override
    protected void setListener() {
        // The popup reports the chosen row to adapterOnClickItem.
        tvTitle.setOnClickListener(v -> {
            ActionCodePopWindowUtil.showPop(this, tvTitle, adapterOnClickItem);
        });

        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        // Saves text or web content directly. Media content is saved later, from success(url),
        // once its upload ends.
        findViewById(R.id.tv_create_action_qrcode).setOnClickListener(view -> {
            // The same quota rule guards the media options in the popup.
            if (freeCount == 0 && !UserData.isVip()) {//无次数
                Intent intent = new Intent(this, PayActivity.class);
                startActivity(intent);
            } else {
                if (curFragmentIndex == 0) {
                    if (!fragment2.contentIsOk()) {
                        return;
                    }
                    // Resets type, because an earlier media choice may have left it at 3 to 6.
                    type = 1;
                    // lid decides between update and create. The create call also sends the day
                    // setting.
                    if (lid != 0) {
                        mPresenter.updateLiveCode(this, lid, fragment2.getContent(), type + "");
                    } else {
                        mPresenter.addLiveCode(this, fragment2.getContent(), type + "",dayIndex);
                    }
                } else if (curFragmentIndex == 1) {//网址模式
                    if (!fragment1.contentIsOk()) {
                        return;
                    }
                    type = 2;

                    if (lid != 0) {
                        mPresenter.updateLiveCode(this, lid, fragment1.getContent(), type + "");
                    } else {
                        mPresenter.addLiveCode(this, fragment1.getContent(), type + "",dayIndex);
                    }
                }
            }

        });
    }

    /**
     * Handles the popup rows: 0 text, 1 web address, 2 image, 3 recorded audio, 4 video, 5 any
     * file. Rows 0 and 1 only swap fragments; rows 2 to 5 are guarded by the free-use check and
     * then start a picker or recorder.
     */
    private IAdapterOnClickItem adapterOnClickItem = new IAdapterOnClickItem() {

        // Only row 5 uses this Intent. It is built up into a GET_CONTENT request.
        Intent intent = new Intent();

        @Override
        public void onclick(int position) {
            switch (position) {
                case 0:
                    type = 1;
                    curFragmentIndex = 0;
                    tvTitle.setText(getString(R.string.label_actioncode_text));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_layout, fragment2, "2").commit();
                    break;
                case 1:
                    type = 2;
                    curFragmentIndex = 1;
                    tvTitle.setText(getString(R.string.label_actioncode_webside));
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_layout, fragment1, "1").commit();
                    break;
                case 2:
                    if (freeCount == 0 && !UserData.isVip()) {//无次数
                        Intent intent = new Intent(ActionQrcodeActivity.this, PayActivity.class);
                        startActivity(intent);
                        return;
                    }

                    type = 3;
                    // Argument 2 selects the image flow in requestPermisiionAndOperate.
                    requestPermisiionAndOperate(2);

                    break;
                case 3:
                    if (freeCount == 0 && !UserData.isVip()) {//无次数
                        Intent intent = new Intent(ActionQrcodeActivity.this, PayActivity.class);
                        startActivity(intent);
                        return;
                    }
                    type = 4;
                    // The recording comes back under VOICE_RESULT_CODE.
                    startActivityForResult(new Intent(ActionQrcodeActivity.this, AudioRecodeActivity.class), VOICE_RESULT_CODE);
                    break;
                case 4:
                    if (freeCount == 0 && !UserData.isVip()) {//无次数
                        Intent intent = new Intent(ActionQrcodeActivity.this, PayActivity.class);
                        startActivity(intent);
                        return;
                    }
                    type = 5;
                    // Argument 1 selects the video flow.
                    requestPermisiionAndOperate(1);
                    break;
                case 5:
                    if (freeCount == 0 && !UserData.isVip()) {//无次数
                        Intent intent = new Intent(ActionQrcodeActivity.this, PayActivity.class);
                        startActivity(intent);
                        return;
                    }
                    type = 6;
                    intent.setType("*/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, CHOOSE_FILE);
                    break;
            }
            // The quota branches return before this line, so the popup stays open when the user is
            // sent to PayActivity.
            ActionCodePopWindowUtil.dimiss();

        }
    };


    /**
     * Shared by every upload on this screen. Only progress is handled here; the resulting URL
     * reaches success(url).
     */
    private UploadCallback<UploadProgressInfo> callback = new UploadCallback<UploadProgressInfo>() {
        @Override
        public void onLoading(long total, long progress) {
            // Dialog and view changes are posted to the UI thread. The dialog is shown on the
            // first progress report.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // Percentage of bytes sent, truncated. For example, 512 of 2048 bytes gives
                    // 0.25 times 100, which is 25, so the dialog shows "25%".
                    int index = (int) ((progress * 1.0f / total) * 100);
                    progressDialog.getProgress().setProgress(index);
                    progressDialog.getTvSize().setText(index + "%");
                }
            });

        }

        // Left empty; this screen continues in success(url).
        @Override
        public void onSuccess(Call<UploadProgressInfo> call, Response<UploadProgressInfo> response) {

        }
    };

    /**
     * Chosen in requestPermisiionAndOperate and read when results come back under request codes 1
     * and 2. It is 0 until a gallery flow starts.
     */
    private int fileType = 0;//1图片，2视频

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results with no data are ignored, so type may still hold the value
        // of the last menu choice.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            switch (requestCode) {
                case VOICE_RESULT_CODE:
                    try {//语音
                        type = 4;
                        // Uses the URI path directly as a file path.
                        String path = data.getData().getPath();
                        File file = new File(path);
                        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes, so a 21,000,000-byte
                        // recording is rejected without uploading.
                        if (file.length() > 20 * 1024 * 1024) {//大于20M不发送
                            showToast(getString(R.string.label_no_big_five_m));
                            return;
                        }
                        showLoading();
                        mPresenter.upload(file, callback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case CHOOSE_FILE:
                    try {
                        String filePath = null;

                        // Turns the picked URI into a filesystem path. The fallback below handles
                        // the case where it returns an empty path.
                        filePath = FileUtils.INSTANCE.getFilePathFromUri(weakReference.get(), data.getData());
                        DebugUtil.debug(filePath);
                        /**
                         * 兼容QQ浏览器文件路径：获取不到文件路径时到缓存目录中查找对应文件
                         */
                        if (TextUtils.isEmpty(filePath) && data.getData().getPath().contains("QQBrowser")) {
                            // Fallback when no path could be resolved and the URI path contains
                            // "QQBrowser": the file is looked up under the app cache directory,
                            // using the URI path with its first ten characters removed.
                            String path = data.getData().getPath();
                            File cacheDir = App.getInstance().getCacheDir();
                            File newFile = new File(cacheDir, path.substring(10, path.length()));
                            String cacheDirPath = cacheDir.getCanonicalPath();
                            String newFilePath = newFile.getCanonicalPath();
                            // Compares canonical paths so that a name containing ".." cannot
                            // resolve outside the cache directory. A missing file is rejected the
                            // same way.
                            if (!newFilePath.startsWith(cacheDirPath + File.separator) || !newFile.exists()) {
                                showToast("文件路径获取失败");
                                return;
                            }
                            filePath = newFile.toString();
                        }

                        // Despite its name, this holds whatever file was picked. It is also the
                        // fallback upload when compression fails.
                        File imageFile = new File(filePath);
                        // Extensions are compared in lower case, so "PHOTO.JPG" counts as an
                        // image. PNG and JPG files are compressed before upload and are not
                        // size-checked.
                        if (filePath.toLowerCase().endsWith(".png")
                                || filePath.toLowerCase().endsWith(".jpg")) {
                            //图片
                            type = 3;

                            // Luban skips compressing files under the ignoreBy threshold of 100
                            // (kilobytes) and writes its output to the app's default directory.
                            // Either result is uploaded.
                            Luban.with(ContextHelper.context)
                                    .load(imageFile)
                                    .ignoreBy(100)
                                    .setTargetDir(FileUtil.defaultPathWithUse())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            ActionQrcodeActivity.this.showLoading();
                                            mPresenter.upload(file, callback);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            ActionQrcodeActivity.this.showLoading();//压缩失败就原图发送
                                            mPresenter.upload(imageFile, callback);
                                        }
                                    }).launch();
                        } else if (filePath.toLowerCase().endsWith(".mp4")
                                || filePath.toLowerCase().endsWith(".mpg")
                                || filePath.toLowerCase().endsWith(".mpeg")
                                || filePath.toLowerCase().endsWith(".avi")
                                || filePath.toLowerCase().endsWith(".rm")
                                || filePath.toLowerCase().endsWith(".rmvb")
                                || filePath.toLowerCase().endsWith(".mov")
                                || filePath.toLowerCase().endsWith(".wmv")
                                || filePath.toLowerCase().endsWith(".asf")
                                || filePath.toLowerCase().endsWith(".dat")
                                || filePath.toLowerCase().endsWith(".asx")
                                || filePath.toLowerCase().endsWith(".3gp")
                                || filePath.toLowerCase().endsWith(".wvx")
                                || filePath.toLowerCase().endsWith(".mpe")
                                || filePath.toLowerCase().endsWith(".mpa")) {//视频
                            // Video files are not uploaded here; they are handed to the trimmer
                            // screen by path.
                            VideoTrimmerActivity.call(ActionQrcodeActivity.this, filePath);
                        } else if (filePath.toLowerCase().endsWith(".amr")) {//语音
                            showToast("不支持amr文件");
                            // AMR files are refused outright, before the size check.
                            return;
                        } else {
                            // Same 20,971,520-byte limit as recordings. It applies to every other
                            // file type below.
                            if (imageFile.length() > 20 * 1024 * 1024) {//大于20M不发送
                                showToast(getString(R.string.label_no_big_five_m));
                                return;
                            }
                            // Only the type value differs between the branches below; all of them
                            // upload the same file.
                            if (filePath.toLowerCase().endsWith(".mp3")
                                    || filePath.toLowerCase().endsWith(".wave")
                                    || filePath.toLowerCase().endsWith(".aiff")
                                    || filePath.toLowerCase().endsWith(".wma")
                                    || filePath.toLowerCase().endsWith(".ape")
                                    || filePath.toLowerCase().endsWith(".vqf")
                                    || filePath.toLowerCase().endsWith(".mod")
                                    || filePath.toLowerCase().endsWith(".midi")) {//音频
                                type = 4;
                            } else if (filePath.toLowerCase().endsWith(".gif")
                                    || filePath.toLowerCase().endsWith(".bmp")
                                    || filePath.toLowerCase().endsWith(".tiff")
                                    || filePath.toLowerCase().endsWith(".tga")
                                    || filePath.toLowerCase().endsWith(".psd")
                                    || filePath.toLowerCase().endsWith(".eps")) {
                                //图片
                                type = 3;
                            } else {
                                //其他文件
                                type = 6;
                            }
                            showLoading();
                            mPresenter.upload(imageFile, callback);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Results under request code 10001 carry a URI whose path is uploaded as type 5,
                // video.
                case 10001://视频

                    if (data.getData() != null) {
                        type = 5;
                        File file = new File(data.getData().getPath());
                        showLoading();
                        mPresenter.upload(file, callback);
                    }
                    break;
                case 1:
                // Gallery results for the image and video flows. fileType, set before the gallery
                // opened, decides how the result is handled.
                case 2://图片

                    if (data.getData() == null) {
                        return;
                    }
                    if (fileType == 1) {//图片
                        type = 3;
                    }
                    if (fileType == 1) {//图片
                        Bitmap bm;
                        // GIFs are uploaded straight from the URI path, so they are not re-encoded
                        // through a Bitmap, which would lose their animation.
                        if (data.getData() != null && data.getData().getPath() != null && data.getData().getPath().endsWith(".gif")) {
                            File file = new File(data.getData().getPath());
                            showLoading();
                            mPresenter.upload(file, callback);
                        } else {//非gif图片
                            // Other images are decoded to a Bitmap and saved to a file first. If
                            // saving throws an IOException, nothing is uploaded.
                            bm = PictureManager.getInstance(weakReference).handleGalleryKitKatResultReturnUri(data);
                            try {
                                //上传前先把 bitmap 保存成文件
                                File file = PictureManager.getInstance(weakReference).saveBitmap(bm);
                                showLoading();
                                mPresenter.upload(file, callback);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (fileType == 2) {//视频
                        String filePath = null;
                        // Video paths must resolve; an empty path shows a toast and stops.
                        filePath = FileUtils.INSTANCE.getFilePathFromUri(weakReference.get(), data.getData());
                        if (TextUtils.isEmpty(filePath)) {
                            showToast("文件路径获取失败");
                            return;
                        }

                        File imageFile = new File(filePath);
                        showLoading();
                        mPresenter.upload(imageFile, callback);

                    }

                    break;

            }


        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left attached to
        // a finishing window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected ActionCodePresenter initPresenter() {
        return new ActionCodePresenter();
    }

    @Override
    public void success(String url) {
        // A null URL only closes the dialog and saves nothing.
        if (progressDialog != null) progressDialog.dismiss();
        if (url != null) {
            if (lid != 0) {//更新
                mPresenter.updateLiveCode(this, lid, url, type + "");
            } else {
                mPresenter.addLiveCode(this, url, type + "",dayIndex);
            }
        }
    }

    @Override
    public void addSuccess(String id, String qrcode) {
        hideLoading();
        PostImageActivity.posterBitmap = null;
        PerfectQrCodeActivity.startPerfectQrCodeActivity(this, qrcode, "text = " + qrcode, 7, id);
    }

    @Override
    public void updateSuccess(boolean isSuccessful) {
        if (isSuccessful) {//更新成功
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void getFreeCountSuccess(String count) {
        try {
            freeCount = Integer.parseInt(count);
        } catch (Exception ex) {
            freeCount = 0;
        }
    }

    /**
     * position 1 opens the video gallery (fileType 2, type 5) and position 2 opens the image
     * gallery (fileType 1, type 3). If permissions are already granted, the gallery opens at once;
     * otherwise an explanatory dialog is shown first and the permissions are requested when the
     * user confirms.
     */
    private void requestPermisiionAndOperate(int position) {

        String content;
        if (position == 1) {
            content = "视频活码";
        } else {
            content = "图片活码";
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean readGranted;
        boolean audioGranted;
        boolean videoGranted;
        // From Android 13, the three media-read permissions are needed. Older versions need only
        // external-storage read, so audio and video are treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            readGranted = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES);
            audioGranted = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO);
            videoGranted = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            readGranted = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
            audioGranted = true;
            videoGranted = true;
        }

        if (readGranted && audioGranted && videoGranted) {
            switch (position) {
                case 1:
                    fileType = 2;
                    type = 5;
                    PictureManager.getInstance(new WeakReference<>(this)).routeToGallery(3);
                    MakeCompletePopWindowUtil.dimiss();
                    break;
                case 2:
                    type = 3;
                    fileType = 1;
                    PictureManager.getInstance(new WeakReference<>(this)).routeToGallery(2);
                    MakeCompletePopWindowUtil.dimiss();
                    break;
            }
        } else {
            // The dialog text names the feature that needs storage access, based on position.
            PermissionDialogUtil.showDialog(weakReference, "您好，您正在使用我们" + content + "功能，如需使用此功能，需要同意存储权限。");
            // The request is made only after the user confirms this dialog.
            PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                @Override
                public void sure() {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // requestEach emits one result per permission. Only the READ_MEDIA_VIDEO
                        // result decides whether the gallery opens.
                        rxPermissions.requestEach(Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_VIDEO).subscribe(permission -> {
                            if (permission.name.equals(Manifest.permission.READ_MEDIA_VIDEO)) {//权限
                                if (permission.granted) {
                                    switch (position) {
                                        case 1:
                                            fileType = 2;
                                            type = 5;
                                            PictureManager.getInstance(new WeakReference<>(ActionQrcodeActivity.this)).routeToGallery(3);
                                            MakeCompletePopWindowUtil.dimiss();
                                            break;
                                        case 2:
                                            type = 3;
                                            fileType = 1;
                                            PictureManager.getInstance(new WeakReference<>(ActionQrcodeActivity.this)).routeToGallery(2);
                                            MakeCompletePopWindowUtil.dimiss();
                                            break;
                                    }

                                } else {
                                    ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                }
                            }
                            if (permission.shouldShowRequestPermissionRationale) {

                            }
                        });
                    } else {
                        // On older versions, read and write access are both requested, but only
                        // the WRITE_EXTERNAL_STORAGE result is acted on.
                        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(permission -> {
                                    if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//权限
                                        if (permission.granted) {
                                            switch (position) {
                                                case 1:
                                                    fileType = 2;
                                                    type = 5;
                                                    PictureManager.getInstance(new WeakReference<>(ActionQrcodeActivity.this)).routeToGallery(3);
                                                    MakeCompletePopWindowUtil.dimiss();
                                                    break;
                                                case 2:
                                                    type = 3;
                                                    fileType = 1;
                                                    PictureManager.getInstance(new WeakReference<>(ActionQrcodeActivity.this)).routeToGallery(2);
                                                    MakeCompletePopWindowUtil.dimiss();
                                                    break;
                                            }

                                        } else {
                                            ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        }
                                    }
                                    if (permission.shouldShowRequestPermissionRationale) {

                                    }
                                });
                    }

                }
            });
        }

    }


    @Override
    protected int getContainerId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.ac_action_qrcode;
    }



    @Override
    public void getVipUseCountSuccess(String count) {

    }
}
