/*
 * Hosts a video trimming screen that is started for a result with a file path, plays that file in
 * a VideoTrimmerView and hands back the trimmed file's URI. The static call() starts the activity,
 * and initView() loads the path into the view and registers this class as its trim listener. When
 * the view reports a trim start, a storage permission check must pass before trimView.startTrim()
 * runs; on API 30+ that can mean a round trip through the settings screen and onActivityResult().
 * The view then reports onFinishTrim, onFailed or onCancel, and a successful result is only
 * returned when the output is at most 20 MB. Two compression helpers follow the same return path
 * once their output file is written.
 */
package com.ellano.qrcodeapp.activity.vip.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iceteck.silicompressorr.VideoCompress;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.DecorUtils;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.vip.vedio.interfaces.VideoTrimListener;
import com.ellano.qrcodeapp.activity.vip.vedio.widget.VideoTrimmerView;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.dialog.MessageDialog;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.utils.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoTrimmerActivity extends BaseActivity implements VideoTrimListener {

    private static final String VIDEO_PATH_KEY = "video-file-path";
    private VideoTrimmerView trimmerView;
    private String path = "";
    /**
     * Platform progress dialog shown while trimming; it is created and reused by buildDialog() and
     * dismissed when trimming fails or the result is too large.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Weak handle on this activity, passed to PermissionDialogUtil so the permission prompt can
     * reach the activity.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Static because call() sets it before any instance exists; initView() reads it to decide on a
     * media scan and then clears it.
     */
    private static boolean renameFile;
    /**
     * App-specific dialog showing compression progress, created in each compression listener's
     * onStart and dismissed in onDestroy.
     */
    private com.ellano.qrcodeapp.dialog.ProgressDialog progressDialog;
    /**
     * Size in KB of the file most recently reported by onFinishTrim.
     */
    private float length;

    /**
     * Does nothing for a null or empty path. The activity is started with request code 10001, so
     * the caller's onActivityResult must match on that code.
     */
    public static void call(FragmentActivity activity, String path) {
        if (!TextUtils.isEmpty(path)) {
            //SD卡文件名含有空格，需要特殊处理
            if (path.contains(" ")) {
                //去掉空格存入新的文件
                String newPath = path.replace(" ", "");
                // Removes every space, e.g. "/sdcard/my clip.mp4" becomes "/sdcard/myclip.mp4". If
                // the rename fails, the original path is sent unchanged and initView() then
                // rejects it.
                if (FileUtil.renameFile(path, newPath)) {
                    renameFile = true;
                    path = newPath;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_PATH_KEY, path);
            Intent intent = new Intent(activity, VideoTrimmerActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void initView() {
        DecorUtils.fullScreen(this, false);
        weakReference = new WeakReference<>(this);
        // The layout from getContainerId() must contain trimmer_view of this type, or the cast
        // fails.
        trimmerView = (VideoTrimmerView) findViewById(R.id.trimmer_view);
        trimmerView.setOnTrimVideoListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            path = extras.getString(VIDEO_PATH_KEY);
            // With no usable path there is nothing to trim, so the screen closes immediately.
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }
            // A path can only still contain spaces here if the rename in call() failed. The dialog
            // is shown and the video is never loaded.
            if (path.contains(" ")) {
                new MessageDialog(this, "文件名不能含有空格\n请重新命名").show();
                return;
            }
            // A failure to load the URI leaves the activity open behind an error dialog instead of
            // finishing it.
            try {
                trimmerView.initVideoByURI(Uri.parse(path));
            } catch (Exception e) {
                new MessageDialog(this, "视频路径异常\n请重新选择").show();
                return;
            }
            // After a rename, a scan broadcast is sent for the new path so the media store learns
            // about the renamed file. The flag is cleared so later launches do not scan again.
            if (renameFile) {
                //刷新媒体库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
                renameFile = false;
            }
        } else {
            new MessageDialog(this, "视频路径异常\n请重新选择").show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused and the view is told to restore its state when the activity comes
        // back to the foreground.
        trimmerView.onVideoPause();
        trimmerView.setRestoreState(true);
    }

    @Override
    public void onStartTrim(boolean b) {
        // The flag passed in is ignored; every trim request goes through the permission check,
        // which starts the actual trim.
        checkAndroid11FilePermission(this);
    }

    @Override
    public void onFinishTrim(String dst) {
        File file = new File(dst);
        // Converts bytes to KB, e.g. 5,242,880 bytes gives 5120.0 KB, which is formatted as "5.0
        // MB".
        length = file.length() / 1024f;
        String size;
        if (length >= 1024) {
            size = length / 1024f + " MB";
        } else {
            size = length + " KB";
        }
        String message = String.format(Locale.US, "%s\nName: %s\nSize: %s", "压缩前", file.getName(), size);
        DebugUtil.debug("压缩前视频=" + size);
        // The limit is 20 × 1024 KB, i.e. 20 MB. Above it the trimming dialog is closed, a toast
        // is shown and no result is set, so the user stays on this screen.
        if (length > 1024 * 20) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            ToastUtils.showToast("您的视频大小已经超过了20M，建议先发到微信后，不勾选原图，点击保存使用");
        } else {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //压缩低品质mp4
    private void CopressProgress(String firstPath, final String oldPath) {
        // Compresses firstPath at low quality into oldPath. The dialog field is only assigned in
        // onStart, so the other callbacks depend on onStart having run first.
        VideoCompress.compressVideoLow(firstPath, oldPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                progressDialog = new com.ellano.qrcodeapp.dialog.ProgressDialog(VideoTrimmerActivity.this, getString(R.string.compressing));
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                DebugUtil.debug("压缩文件 path = " + oldPath);
                // On success the output file is returned to the caller as RESULT_OK. A null or
                // empty output path only shows a toast and keeps the activity open.
                if (oldPath != null && !oldPath.equals("")) {
                    File file = new File(oldPath);
                    float length = file.length() / 1024f; // Size in KB
                    String value;
                    if (length >= 1024)
                        value = length / 1024f + " MB";
                    else
                        value = length + " KB";
                    String text = String.format(Locale.US, "%s\nName: %s\nSize: %s", "压缩完成", file.getName(), value);
                    DebugUtil.debug("压缩后视频=" + text);
                    hideLoadingView();
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("返回压缩文件为空");
                }
            }

            @Override
            public void onFail() {
                progressDialog.dismiss();
                showToast("压缩失败");
            }

            @Override
            public void onProgress(float percent) {
                // Progress is truncated to a whole percent, e.g. 42.7 shows as "42%".
                progressDialog.getTvSize().setText(((int) percent) + "%");
                progressDialog.getProgress().setProgress((int) percent);
            }
        });
    }

    //压缩中品质mp4
    private void compressVideoMedium(String srcPath, final String outputPath) {
        // Same flow as the low-quality helper, using the library's medium-quality preset and
        // writing to outputPath.
        VideoCompress.compressVideoMedium(srcPath, outputPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                progressDialog = new com.ellano.qrcodeapp.dialog.ProgressDialog(VideoTrimmerActivity.this, getString(R.string.compressing));
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                DebugUtil.debug("压缩文件 path = " + outputPath);
                if (outputPath != null && !outputPath.equals("")) {
                    File file = new File(outputPath);
                    float length = file.length() / 1024f; // Size in KB
                    String value;
                    if (length >= 1024)
                        value = length / 1024f + " MB";
                    else
                        value = length + " KB";
                    String text = String.format(Locale.US, "%s\nName: %s\nSize: %s", "压缩完成", file.getName(), value);
                    DebugUtil.debug("压缩后视频=" + text);
                    hideLoadingView();
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("返回压缩文件为空");
                }
            }

            @Override
            public void onFail() {
                progressDialog.dismiss();
                showToast("压缩失败");
            }

            @Override
            public void onProgress(float percent) {
                progressDialog.getTvSize().setText((int) percent + "%");
                progressDialog.getProgress().setProgress((int) percent);
            }
        });
    }

    @Override
    public void onCancel() {
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        finish();
    }

    @Override
    public void onFailed(String msg) {
        // Dismisses the trimming dialog but keeps the screen open so the user can try again.
        showToast("裁剪失败:" + msg);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the trimmer view's resources. The compression dialog is closed so it does not
        // outlive the activity.
        if (trimmerView != null) {
            trimmerView.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private ProgressDialog buildDialog(String msg) {
        // Creates the dialog only once; later calls just replace the message.
        // ProgressDialog.show() already displays the dialog, so the callers' extra show() has no
        // further effect.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    private void checkAndroid11FilePermission(FragmentActivity activityContext) {
        // On API 30+ trimming needs all-files access. Without it an explanation dialog appears,
        // and confirming it opens the system settings page with request code 10086, which
        // onActivityResult() checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                buildDialog(getResources().getString(R.string.trimming)).show();
                trimmerView.startTrim();
            } else {
                PermissionDialogUtil.showDialog(weakReference, getString(R.string.vip_crop_video_permission_notify));
                PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                    @Override
                    public void sure() {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 10086);
                    }
                });
            }
        } else {
            // Below API 30, READ_EXTERNAL_STORAGE alone is enough to trim right away. Otherwise,
            // after the explanation dialog, read and write are requested together.
            RxPermissions rxPermissions = new RxPermissions(this);
            if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                buildDialog(getResources().getString(R.string.trimming)).show();
                trimmerView.startTrim();
            } else {
                PermissionDialogUtil.showDialog(weakReference, "您好，您正在使用我们裁剪功能，如需使用此功能，需要同意存储权限。");
                PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                    @Override
                    public void sure() {
                        rxPermissions
                                .requestEachCombined(//
                                        Manifest.permission.READ_EXTERNAL_STORAGE,//
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)//
                                .subscribe(permission -> {
                                    // With requestEachCombined, granted is true only if both
                                    // permissions were granted. Any denial shows a toast and the
                                    // trim does not start.
                                    if (permission.granted) {
                                        buildDialog(getResources().getString(R.string.trimming)).show();
                                        trimmerView.startTrim();
                                    } else {
                                        ToastUtils.showToast(getString(R.string.label_no_permission_msg));
                                        if (permission.shouldShowRequestPermissionRationale) {
                                        }
                                    }
                                });
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the all-files access settings screen opened from
        // checkAndroid11FilePermission(); trimming resumes only if all-files access is now granted.
        if (requestCode == 10086 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Environment.isExternalStorageManager()) {
            buildDialog(getResources().getString(R.string.trimming)).show();
            trimmerView.startTrim();
        }
    }

    @Override
    protected void setData() {

    }

    @Override
    protected int getContainerId() {
        // Supplies the layout that the base class inflates; initView() expects trimmer_view in it.
        return R.layout.activity_video_trim;
    }
}
