/*
 * Handles the confirm action of a gallery-permission dialog for PerfectQrCodeActivity. It requests
 * image access through RxPermissions. When access is granted, it marks the activity as editing a
 * poster and opens the gallery through PictureManager. When access is denied, it shows a toast.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.os.Build;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.utils.PictureManager;

//选择图片
class GalleryPermissionSure implements IDialogOnSureItem {
    /**
     * Receives the grant result; editPoster is written on it before the gallery is launched, so
     * the flag is already set when the picker opens.
     */
    final PerfectQrCodeActivity activity;
    /**
     * Supplied by the caller and used for the single request made in each sure() call.
     */
    final RxPermissions rxPermissions;

    GalleryPermissionSure(PerfectQrCodeActivity perfectQrCodeActivity, RxPermissions rxPermissions) {
        this.activity = perfectQrCodeActivity;
        this.rxPermissions = rxPermissions;
    }

    /**
     * Asks for gallery access after the dialog is confirmed; once access is granted it sets
     * editPoster and opens the gallery.
     */
    @Override
    public void sure() {
        //申请相册权限后选择海报图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, READ_MEDIA_IMAGES is the permission for reading images;
            // requestEach emits one Permission per name, here exactly one.
            rxPermissions.requestEach("android.permission.READ_MEDIA_IMAGES")
                    .subscribe(permission -> {
                        if (permission.granted) {
                            activity.editPoster = true;
                            // 用户已经同意该权限
                            PictureManager.getInstance(PerfectQrCodeActivity.weakReference).routeToGallery(1);
                        } else {
                            // Both kinds of denial show the same toast; the two branches below
                            // take no further action.
                            ToastUtils.showToast(activity.getString(R.string.label_no_permission_msg3));
                            if (permission.shouldShowRequestPermissionRationale) {
                                // 用户拒绝了该权限  但是还没有选择“下次不在询问”
                            } else {
                                // 用户拒绝了该权限，并且选中“下次不再询问
                            }
                        }
                    });
        } else {
            // Before Android 13 read and write are requested together; requestEachCombined emits a
            // single result, granted only when both are granted.
            rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(permission -> {
                        if (permission.granted) {
                            activity.editPoster = true;
                            // 用户已经同意该权限
                            PictureManager.getInstance(PerfectQrCodeActivity.weakReference).routeToGallery(1);
                        } else {
                            ToastUtils.showToast(activity.getString(R.string.label_no_permission_msg3));
                            if (permission.shouldShowRequestPermissionRationale) {
                                // 用户拒绝了该权限  但是还没有选择“下次不在询问”
                            } else {
                                // 用户拒绝了该权限，并且选中“下次不再询问
                            }
                        }
                    });
        }
    }
}
