/*
 * Downloads an APK update with FileDownloader while showing a progress dialog, then installs it.
 * On completion, setInstallPermission closes the dialog and, on Android 8.0 and later, checks
 * whether this app may install packages. It then either opens the unknown-sources settings screen
 * or calls installAPK. Both later steps read the context and path saved by downLoadApk, so
 * downLoadApk must run first on the shared instance.
 */
package com.ellano.qrcodeapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ellano.qrcodeapp.dialog.UpdateProgressDialog;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateApkUtils {

    /**
     * Set to false when the last check found install permission missing and the settings screen
     * was opened, and to true when it was granted. Below Android 8.0 it is left unchanged.
     */
    public static boolean isInstall = true;

    private static UpdateApkUtils instance;

    private UpdateProgressDialog updateProgressDialog;

    private Context context;

    private String path;

    /**
     * Created lazily on the first call. Every caller shares this one instance, so each downLoadApk
     * call replaces the stored context, path and dialog.
     */
    public static UpdateApkUtils getInstance() {
        if (instance == null) {
            instance = new UpdateApkUtils();
        }
        return instance;
    }

    /**
     * path is the destination file for the download and later the file handed to the installer.
     */
    public void downLoadApk(Context context, String downLoadUrl, String path) {

        this.context = context;
        this.path = path;
        updateProgressDialog = new UpdateProgressDialog(context);
        updateProgressDialog.show();
        FileDownloader.getImpl().create(downLoadUrl)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        DecimalFormat format = new DecimalFormat("###");
                        // Percentage of bytes received. For example, 512 of 2048 gives 25.0, shown
                        // as "25 / 100%" and set as the bar's progress. The int cast truncates, so
                        // 99.9 shows as 99.
                        float f = (float) soFarBytes / totalBytes * 100;
                        int i = Integer.parseInt(format.format((int) f));
                        updateProgressDialog.getTvSize().setText(i + " / 100%");
                        updateProgressDialog.getProgress().setProgress(i);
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
                        if (updateProgressDialog != null) {
                            updateProgressDialog.dismiss();
                        }
                        Toast.makeText(context, "下载失败...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }
                }).start();

    }

    public void setInstallPermission() {
        if (updateProgressDialog != null) {
            updateProgressDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0 及以上需检查未知来源安装权限
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                isInstall = false;
                toInstallPermissionSettingIntent();
            } else {
                isInstall = true;
                installAPK();
            }
        } else {
            installAPK();
        }
    }

    /**
     * 跳转到权限设置界面
     */
    private void toInstallPermissionSettingIntent() {
        // Opens the unknown-sources settings page for this package. The start below casts context
        // to Activity and uses request code 10 * 100 = 1000, so downLoadApk must have been given
        // an Activity.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        ((Activity) context).startActivityForResult(intent, 10 * 100);
    }


    public void installAPK() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        Uri uri;
        // From API 24, a plain file URI cannot be passed to another app, so a FileProvider URI
        // with a read grant is used. Older versions accept a file URI.
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            uri = FileProvider.getUriForFile(context, "com.ellano.qrcodeapp.fileprovider", file);
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
