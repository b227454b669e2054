/*
 * Downloads an APK to a given path with the FileDownloader library and, when the download
 * completes, either opens the system installer on that file or, on Android O and later when this
 * app may not yet install packages, opens the settings screen that grants that right. One lazily
 * created shared instance keeps the context and path from the latest downLoadApk call, and
 * setInstallPermission and installAPK read those fields, so downLoadApk must have run before
 * either is used. The settings screen is started for result with request code 1000, which the
 * calling Activity sees in its result callback.
 */
package com.ellano.qrcodeapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ellano.chflibrary.utlis.DebugUtil;

import java.io.File;

public class DownLoadApkUtils {

    private Context context;
    private String path;
    /**
     * Shared instance; every downLoadApk call overwrites context and path, so a second download
     * started before the first completes makes the first one's completion install the second path.
     */
    private static DownLoadApkUtils instance;

    public static DownLoadApkUtils getInstance() {
        if (instance == null) {
            instance = new DownLoadApkUtils();
        }
        return instance;
    }

    /**
     * context must be an Activity whenever the permission screen may be shown, because
     * toInstallPermissionSettingIntent casts it.
     */
    public void downLoadApk(Context context, String url, String path) {
        this.context = context;
        this.path = path;

        DebugUtil.debug("downLoadApk");
        // Only completed and error have bodies; completed hands over to the permission check,
        // error only prints the stack trace, and all other callbacks are no-ops.
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                setInstallPermission();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                e.printStackTrace();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }
        }).start();
    }

    private void installAPK() {
        Uri uri;
        Intent intent = new Intent();
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.ellano.qrcodeapp.fileprovider", file);
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            // Below N a plain file Uri is accepted; setFlags replaces the flag set rather than
            // adding to it.
            uri = Uri.fromFile(file);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        DebugUtil.debug("installAPK");
        context.startActivity(intent);
    }

    public void setInstallPermission() {
        DebugUtil.debug("setInstallPermission");
        // canRequestPackageInstalls exists only from O (API 26); older versions go straight to
        // installAPK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                toInstallPermissionSettingIntent();
            } else {
                installAPK();
            }
        } else {
            installAPK();
        }
    }

    /**
     * Opens this package's unknown-sources setting; the cast throws ClassCastException when
     * context is not an Activity.
     */
    private void toInstallPermissionSettingIntent() {
        DebugUtil.debug("toInstallPermissionSettingIntent");
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        ((Activity) context).startActivityForResult(intent, 1000);
    }
}
