/*
 * Builds and shows one bottom sheet dialog with three choices: take a photo, pick from the
 * gallery, or cancel. A permitted choice is passed on to PictureManager. The dialog and the
 * caller's activity reference are kept in static fields, so each click handler reads whatever
 * activity the latest show call stored. Each choice first checks runtime permissions through
 * RxPermissions, using different permission sets before and from API 33. When permissions are
 * missing, a PermissionDialogUtil explanation is shown first, and its sure callback makes the real
 * request. A choice dismisses the dialog only after the camera or gallery has been launched; a
 * denial only shows a toast and leaves the dialog open.
 */
package com.ellano.qrcodeapp.dialog;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.data.db.SpTime;
import com.ellano.qrcodeapp.utils.PictureManager;

import java.lang.ref.WeakReference;

public class PickPictureDialogUtils {
    /**
     * Single dialog instance shared by the show and dismiss methods; replaced on each new show and
     * used for the isShowing check.
     */
    private static AlertDialog dialog;
    /**
     * Handlers call get() on this at click time, not at build time, so a later show call changes
     * the activity used by pending clicks.
     */
    private static WeakReference<Activity> activity;

    public static void showPickPictureDialog(WeakReference<Activity> act, boolean isChooseGif) {
        try {
            // A call made while the dialog is visible is ignored, so repeated triggers do not
            // stack dialogs.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            activity = act;
            // Inflated with a null parent, so the layout root's own layout params are dropped; the
            // width is set on the window below instead.
            View view = LayoutInflater.from(activity.get()).inflate(R.layout.dialog_choose_picture_layout, null);
            dialog = new AlertDialog.Builder(activity.get(), R.style.choose_picture_style)
                    .setView(view)
                    .create();
            // This call also shows the dialog, so the width, outside-touch and gravity settings
            // after it are applied to a window already on screen.
            setDialogView(view, dialog, isChooseGif);
            // MATCH_PARENT width together with bottom gravity gives a full-width sheet along the
            // bottom edge.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }catch(Exception e){
            // Failures while inflating or setting up the window are only logged; the caller gets
            // no sign that no dialog appeared.
            e.printStackTrace();
        }
    }

    /**
     * 设置对话框控件点击事件
     */
    private static void setDialogView(View view, AlertDialog dialog, boolean isChooseGif) {
        TextView tv_pz = view.findViewById(R.id.tv_paizhao);
        TextView tv_xc = view.findViewById(R.id.tv_xiangce);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_pz.setOnClickListener(v -> {
            // A fresh RxPermissions for each click, bound to whatever activity the weak reference
            // still holds.
            RxPermissions rxPermissions = new RxPermissions(activity.get());
            // The branch depends only on the camera permission; on older versions the storage
            // permissions are requested along with it further down.
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // request emits one boolean that is true only when every listed permission is
                    // granted; from API 33 only CAMERA is asked for here.
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                if (granted) {
                                    PictureManager.getInstance(activity).goCamera();
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showToast("需要先打开摄像机、存储权限");
                                }
                            });
                } else {
                    // Example: camera granted but write storage denied gives granted false, so the
                    // toast shows and the dialog stays open.
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    PictureManager.getInstance(activity).goCamera();
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showToast("需要先打开摄像机、存储权限");
                                }
                            });
                }
            } else {
                // With camera not granted, the explanation dialog appears only while SpTime allows
                // it; otherwise the user only gets a toast pointing to settings.
                if (SpTime.isShowCameraPermission()) {
                    PermissionDialogUtil.showDialog(activity, "您好，您正在使用我们拍照功能，如需使用此功能，需要同意相机权限。");
                    // The system permission request is made only after the user confirms the
                    // explanation dialog.
                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // requestEach emits one Permission per name; with the single
                                // CAMERA name there is exactly one emission.
                                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                                    if (permission.granted) {
                                        PictureManager.getInstance(activity).goCamera();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.showToast("请先打开相册读取权限呢~");
                                        if (permission.shouldShowRequestPermissionRationale) {

                                        } else {

                                        }
                                    }
                                });
                            } else {
                                // requestEachCombined merges the three results into one emission
                                // that is granted only when all three are granted.
                                rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                                    if (permission.granted) {
                                        PictureManager.getInstance(activity).goCamera();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.showToast("请先打开相册读取权限呢~");
                                        if (permission.shouldShowRequestPermissionRationale) {

                                        } else {
                                        }
                                    }
                                });
                            }
                            // Runs right after subscribing, before the asynchronous result
                            // arrives, so the time is saved whether or not the user grants.
                            SpTime.saveCameraTime();
                        }
                    });
                } else {
                    ToastUtils.showToast("需要先打开摄像机权限,请先到设置打开相机权限");
                }
            }
        });
        // From API 33 the gallery needs the images, audio and video media permissions together;
        // below it only READ_EXTERNAL_STORAGE is checked.
        tv_xc.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(activity.get());
            boolean media, audio, video;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                media = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES);
                audio = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO);
                video = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                media = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both are forced true so the combined check reduces to the storage permission.
                // Example: storage granted gives media true, and the gallery opens directly.
                video = audio = true;
            }
            if (media && video && audio) {
                // 4: gif gallery, 1: image gallery
                if (isChooseGif) {
                    PictureManager.getInstance(activity).routeToGallery(4);
                } else {
                    PictureManager.getInstance(activity).routeToGallery(1);
                }
                dialog.dismiss();
            } else {
                // Unlike the camera path, this explanation dialog has no SpTime gate, so it
                // appears on every tap while permissions are incomplete.
                PermissionDialogUtil.showDialog(activity, "您好，您正在使用我们本地选取图片功能，如需使用此功能，需要同意存储权限。");
                PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                    @Override
                    public void sure() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // requestEachCombined emits once for all three permissions, granted only
                            // when every one of them is granted.
                            rxPermissions.requestEachCombined(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO).subscribe(permission -> {
                                if (permission.granted) {
                                    if (isChooseGif) {
                                        PictureManager.getInstance(activity).routeToGallery(4);
                                    } else {
                                        PictureManager.getInstance(activity).routeToGallery(1);
                                    }
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showToast("请先打开相册读取权限呢~");
                                    if (permission.shouldShowRequestPermissionRationale) {

                                    } else {
                                    }
                                }
                            });
                        } else {
                            // Before API 33 only one permission is requested, so requestEach emits
                            // once.
                            rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> {
                                if (permission.granted) {
                                    if (isChooseGif) {
                                        PictureManager.getInstance(activity).routeToGallery(4);
                                    } else {
                                        PictureManager.getInstance(activity).routeToGallery(1);
                                    }
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showToast("请先打开相册读取权限呢~");
                                    if (permission.shouldShowRequestPermissionRationale) {

                                    } else {
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        // Cancel only dismisses; no PictureManager call is made.
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Shown only after all three listeners are attached; a failure to show is logged and
        // swallowed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
