/*
 * Lets the user pick a QR template from a grid, supply a QR code by camera scan or gallery image,
 * and then open the styled-code screen with the decoded text. Templates come from the presenter
 * through sucess, and item clicks keep a single selected index in curposition. Scan results return
 * in onActivityResult. Gallery images are compressed and decoded first. Either way, the text
 * reaches settleScanResult. That method settles at once for plain templates; for templates with an
 * eye image it starts downloads and waits for the getBitmap event before calling settleModule.
 * settleModule routes users who lack VIP or a purchase to the template detail screen, and an OK
 * result from there (request 1002) continues to the styled-code screen.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.king.zxing.util.CodeUtils;
import com.leo.libqrcode.chf.ArtQrcodeBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.ModuleDetailActivity;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.vip.VipSharedActivity;
import com.ellano.qrcodeapp.adapter.ModuleAdapter;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.LuBanCompressorImp;
import com.ellano.qrcodeapp.contract.ThirdPlarmContact;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.data.db.SpTime;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.presenter.ThirdPlarmPresenter;
import com.ellano.qrcodeapp.utils.DownLoadFileUtil;
import com.ellano.qrcodeapp.utils.LuBanCompressor;
import com.ellano.qrcodeapp.utils.PictureManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditThirdPlarmActivity extends BaseMVPActivity<ThirdPlarmPresenter> implements ThirdPlarmContact.IViewListener {
    public static final String TAG = "EditThirdPlarmActivity";
    private TextView tvChoosePictures, tvScan;
    private RecyclerView recyclerView;
    WeakReference<Activity> weakReference;
    private ModuleAdapter adapter;
    /**
     * Filled only by sucess. Click positions and curposition index into this list.
     */
    private List<ModuleBean> moduleList = new ArrayList<>();
    private ModuleBean moduleBean;
    private final int category = 1;
    private FrameLayout adContainer;
    //默认第一个不选中，-1
    private int curposition = -1;
    /**
     * The last decoded text, including an empty one. settleModule and the 1002 result both pass it
     * on.
     */
    private String result;

    @Override
    protected int getContainerId() {
        return R.layout.ac_edit_third_plarm_qrcode;
    }

    @Override
    protected ThirdPlarmPresenter initPresenter() {
        return new ThirdPlarmPresenter();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        weakReference = new WeakReference<>(this);
        tvChoosePictures = findViewById(R.id.tv_choose_pictures);
        tvScan = findViewById(R.id.tv_scan);
        recyclerView = findViewById(R.id.rv_scan_perfect);
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 3, 20));
        adapter = new ModuleAdapter(this, R.layout.item_third_plarm_module, moduleList);
        recyclerView.setAdapter(adapter);

        if (!UserData.isVip()) {
            if (!VipSharedActivity.closeInsertAd) {
                if (AdShowUtil.isAdShow_all(33)) {
                    AdUtil.loadCloseableAd(weakReference, "YOUR_EXPRESS_AD_ID", 300, 0);
                }
            }
        }
        VipSharedActivity.closeInsertAd = false;
        adContainer = findViewById(R.id.ad_container);
        if (!UserData.isVip() && AdShowUtil.isAdShow_all(13)) {
            adContainer.setVisibility(View.VISIBLE);
            AdUtil.loadTTBannerAd(weakReference, "YOUR_BANNER_AD_ID");
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        // The stored default template, used whenever curposition is still -1.
        moduleBean = ModuleData.getModuleBean();
        TextView tvActionbarTitle = findViewById(R.id.tv_actionbar_title);
        tvActionbarTitle.setText(getString(R.string.label_scan_perfect));
        // The list arrives asynchronously in sucess.
        mPresenter.getModuleList(category, 1);
    }


    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        tvScan.setOnClickListener(view -> {
            RxPermissions rxPermissions = new RxPermissions(this);
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                openQrcodeScan();
                return;
            }
            // When the camera permission is missing, SpTime decides whether the explanation dialog
            // may be shown again. Otherwise the user gets a toast and no permission request is
            // made.
            if (SpTime.isShowCameraPermission()) {
                PermissionDialogUtil.showDialog(weakReference, getString(R.string.scan_1_permission_notify));
            } else {
                ToastUtils.showToast(getString(R.string.label_no_permission_msg4));
                return;
            }
            // The listener is set after showDialog. sure() requests the permission and then stores
            // the time through saveCameraTime right after subscribing, whatever the user answers.
            PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                @Override
                public void sure() {
                    rxPermissions.requestEach(Manifest.permission.CAMERA)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    openQrcodeScan();
                                } else {
                                    ToastUtils.showToast(getString(R.string.label_no_permission_msg4));
                                    if (permission.shouldShowRequestPermissionRationale) {
                                    }
                                }
                            });
                    SpTime.saveCameraTime();
                }
            });
        });
        tvChoosePictures.setOnClickListener(view -> {
            RxPermissions rxPermissions = new RxPermissions(this);
            //Android 13修改本地图片选择权限，Build.VERSION.SDK_INT >= 33
            boolean isGranted = Build.VERSION.SDK_INT >= 33 ? rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES) :
                    rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (isGranted) {
                PictureManager.getInstance(weakReference).routeToGallery(1);
            } else {
                PermissionDialogUtil.showDialog(this.weakReference, getString(R.string.local_choice_permission_notify));
                PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                    @Override
                    public void sure() {
                        //Android 13修改本地图片选择权限，Build.VERSION.SDK_INT >= 33
                        if (Build.VERSION.SDK_INT >= 33) {
                            rxPermissions.requestEach(Manifest.permission.READ_MEDIA_IMAGES)
                                    .subscribe(permission -> {
                                        // requestEach emits one item per permission, so the result
                                        // is filtered by name.
                                        if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission.name)) {
                                            if (permission.granted) {
                                                PictureManager.getInstance(weakReference).routeToGallery(1);
                                            } else {
                                                ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                            }
                                        }
                                        if (permission.shouldShowRequestPermissionRationale) {
                                        }
                                    });
                        } else {
                            // Both storage permissions are requested, but only the
                            // WRITE_EXTERNAL_STORAGE answer opens the gallery or shows the toast.
                            // This keeps the gallery from opening twice.
                            rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(permission -> {
                                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                                            if (permission.granted) {
                                                PictureManager.getInstance(weakReference).routeToGallery(1);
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
        });

        // Single selection without toggling. For example, with item 0 selected, a click on 2
        // selects 2, clears 0 and sets curposition to 2. Clicking 2 again leaves it selected.
        // Out-of-range positions are ignored.
        adapter.setiClickItem(position -> {
            if (DataListUtils.noCorrectIndex(moduleList, position)) {
                return;
            }
            moduleList.get(position).setSelect(true);
            adapter.notifyItemRangeChanged(position, 1);
            if (curposition != -1 && curposition != position) {
                moduleList.get(curposition).setSelect(false);
                adapter.notifyItemRangeChanged(curposition, 1);
            }
            curposition = position;
        });
    }

    final void openQrcodeScan() {
        Intent intent = new Intent(this, QrcodeScan2Activity.class);
        //返回数据
        intent.putExtra("needReturnData", true);
        // The scanned text comes back as request 1001 in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    private void toModuleDetail(int position) {
        // 模块详情
        Intent intent = new Intent(this, ModuleDetailActivity.class);
        // -1 means no template was clicked, so the stored default is sent instead.
        intent.putExtra("module", position != -1 ? moduleList.get(position) : moduleBean);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are dropped for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        Uri uri = intent.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the image's file path through the DATA column. A null cursor
                        // does nothing. Any exception is printed and swallowed, so the user sees
                        // no message.
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                            File file = new File(imagePath);
                            luBanCompressor(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The returned image is turned into a bitmap, saved to a file, and then goes
                    // through the same compress-and-decode path as request 1.
                    Bitmap bitmap = PictureManager.getInstance(weakReference).handleGalleryKitKatResultReturnUri(intent);
                    try {
                        File file = PictureManager.getInstance(weakReference).saveBitmap(bitmap);
                        luBanCompressor(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    settleScanResult(intent.getStringExtra("INTENT_KEY_SCAN_CONTENT"));
                    break;
                case 1002:
                    // Any OK result from the detail screen continues to the styled-code screen
                    // with the stored result.
                    ModuleData.gifImage = null;
                    // Uses the selected template, or the stored default when none was
                    // selected before the detail screen opened.
                    ModuleData.saveModuleBean(curposition != -1 ? moduleList.get(curposition) : moduleBean);
                    PerfectQrCodeActivity.startPerfectQrCodeActivity(this, result,
                            "text = " + result,
                            1);
                    break;
            }
        }
    }

    private void luBanCompressor(File file) {
        // Both callbacks decode and forward to settleScanResult. Inside error, "file" is the outer
        // method argument, because the callback parameter has a different name, so the
        // uncompressed image is decoded.
        new LuBanCompressor().compress(file, new LuBanCompressorImp() {
            @Override
            public void success(File file) {
                String result = CodeUtils.parseCode(file.getPath());
                settleScanResult(result);
            }

            @Override
            public void error(File compressedFile) {
                // compression failed, parse the original image instead
                String result = CodeUtils.parseCode(file.getPath());
                settleScanResult(result);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(EventBusBean bean) {
        // State 1 settles the template. Any other state shows a reload toast. hideLoading ends the
        // loading shown in settleScanResult.
        if (bean.getTag().endsWith("EVENTBUS_POST_KEY_NO_RETURN_THIED_PLARM")) {
            hideLoading();
            // The payload must be an Integer for this unboxing cast to work.
            int state = (int) bean.getT();
            if (state == 1) {
                settleModule();
            } else {
                showToast("图片加载失败，请重新选择图片");
            }
        } else if (bean.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_THIRD_PLARM")) {
            View t = (View) bean.getT();
            adContainer.removeAllViews();
            adContainer.addView(t);
        }
    }

    /**
     * 结算模块
     */
    private void settleModule() {
        // When SHOW_VIDEO_AD is true, the VIP gate below is skipped entirely.
        boolean showVideoAd = SharedPreferManager.getInstance().getBoolean("SHOW_VIDEO_AD", false);
        ModuleBean moduleBean = null;
        if (curposition != -1) {
            moduleBean = moduleList.get(curposition);
        } else {
            moduleBean = this.moduleBean;
        }
        // This mutates the bean held in moduleList or the default, so the free flags persist for
        // later settles.
        if (ModuleData.allModuleFree && moduleBean != null) {
            moduleBean.setIsbuy(1);
            moduleBean.setNeed_vip(0);
        }
        // A VIP-only template sends logged-out users, and non-VIP users who have not bought it, to
        // the detail screen. They return through request 1002.
        if (!showVideoAd && moduleBean != null && moduleBean.getNeed_vip() == 1) {
            if (UserData.userNoLogin()) {
                toModuleDetail(curposition);
                return;
            }
            if (!UserData.isVip() && moduleBean.getIsbuy() != 1) {
                toModuleDetail(curposition);
                return;
            }
        }
        ModuleData.saveModuleBean(moduleBean);
        PerfectQrCodeActivity.startPerfectQrCodeActivity(this, result,
                "text = " + result,
                1);
    }

    private void settleScanResult(String result) {
        // Stored before the empty check, so an empty decode clears the previous result.
        this.result = result;
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast(getString(R.string.label_choose_ok_qrcode_img));
            return;
        }
        // With no selection, or an eye image that is null or empty, there is nothing to download
        // and the template settles directly.
        if (curposition == -1 || moduleList.get(curposition).getQr_eye() == null || moduleList.get(curposition).getQr_eye().equals("")) {
            settleModule();
        } else {
            // Assumes the selected template has at least one art entry, because index 0 is read.
            // getBitmap is the handler here that calls hideLoading.
            showLoading();
            List<ArtQrcodeBean> artQrcodeBeans = moduleList.get(curposition).getQr_art();
            DownLoadFileUtil.urlToBitmap(artQrcodeBeans.get(0), moduleList.get(curposition).getQr_eye(), TAG);
            // The counter is reset before the per-art calls. Each call receives the total number
            // of art entries.
            DownLoadFileUtil.count = 0;
            for (int i = 0; i < moduleList.get(curposition).getQr_art().size(); i++) {
                DownLoadFileUtil.urlToBitmaps(moduleList.get(curposition).getQr_art().get(i), moduleList.get(curposition).getQr_art().size(), TAG);
            }
        }
    }


    @Override
    public void sucess(List<ModuleBean> modulelists) {
        if (modulelists != null) {
            for (ModuleBean bean : modulelists) {
                // Category 4 templates are left out. Items are appended without clearing, so a
                // second call adds to the existing list.
                if (bean.getCategory() != 4)
                    moduleList.add(bean);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
