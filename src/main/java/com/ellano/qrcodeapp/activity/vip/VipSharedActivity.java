/*
 * Runs the live-code creation screen: the user picks a content source from a grid, picks how long
 * the code is kept, and the chosen media is uploaded through the presenter before a live code is
 * created from the returned URL. A grid tap is gated by login, VIP status, free uses left and VIP
 * daily uses left, then opens a day chooser that slides up from the bottom. Picking a day stores
 * dayIndex and calls doSomething, which routes on curPosition to the gallery, the system file
 * picker, the recorder or another screen. onActivityResult sets type from the result, shows the
 * progress dialog and uploads. Then success calls addLiveCode with type and dayIndex, and
 * addSuccess opens the finished QR code screen.
 */
package com.ellano.qrcodeapp.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.LoginActivity;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.blessing.ChooseBlessModuleActivity;
import com.ellano.qrcodeapp.activity.qrcode.EditThirdPlarmActivity;
import com.ellano.qrcodeapp.activity.qrcode.InputQrcodeContentActivity;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.activity.qrcode.PostImageActivity;
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams;
import com.ellano.qrcodeapp.activity.vip.activity.ActionQrcodeActivity;
import com.ellano.qrcodeapp.activity.vip.activity.AudioRecodeActivity;
import com.ellano.qrcodeapp.activity.vip.activity.VideoTrimmerActivity;
import com.ellano.qrcodeapp.adapter.VipSharedAdapter;
import com.ellano.qrcodeapp.api.UploadCallback;
import com.ellano.qrcodeapp.bean.UploadProgressInfo;
import com.ellano.qrcodeapp.contract.ActionCodeContract;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.MakeCompletePopWindowUtil;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.dialog.ProgressDialog;
import com.ellano.qrcodeapp.presenter.ActionCodePresenter;
import com.ellano.qrcodeapp.utils.FileUtil;
import com.ellano.qrcodeapp.utils.PictureManager;
import com.ellano.qrcodeapp.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * vip分享界面
 */
public class VipSharedActivity extends BaseMVPActivity<ActionCodePresenter> implements ActionCodeContract.IViewListener {

    /**
     * Static so other screens can read it. Set to true in the normal-grid click handler just
     * before another creation screen is started.
     */
    public static boolean closeInsertAd;
    /**
     * When this extra is absent, initView falls back to 2, which is the choose-function layout
     * with the normal grid shown.
     */
    public static final String INTENT_KEY_PAGE_TYPE = "pageType";
    private TextView tvCount;
    private RecyclerView rvVip;
    private RecyclerView rvNormal;
    private int pageType;
    private VipSharedAdapter adapter;
    private VipSharedAdapter normalAdapter;
    private ProgressDialog progressDialog;
    /**
     * Content type sent as a string to addLiveCode: 3 image, 4 audio, 5 video, 6 other file. It is
     * read when the upload succeeds, not when the file is picked, so the latest assignment wins.
     */
    private int type = 1;
    /**
     * Free trial uses left for a logged-in non-VIP. It starts at 3 and is replaced by
     * getFreeCountSuccess. At 0, longer save durations and the grid both send the user to payment.
     */
    private int freeCount = 3;
    /**
     * Live codes a VIP may still create today, replaced by the server value. vipAddLiveCodeEnable
     * requires it to be above 0.
     */
    private int vipUseCount = 5;
    public static final String TAG = "VipSharedActivity";
    private ImageView iv_lock1;
    private ImageView iv_lock2;
    private ImageView iv_lock3;
    private View view_cover;
    private TextView tvSaveDay;
    private LinearLayout ll_choose_day;
    /**
     * Index 0 to 3 for 3 days, 7 days, 30 days or permanent. It is persisted under
     * "live_code_save_day" and passed to addLiveCode.
     */
    private int dayIndex = 0;
    /**
     * VIP grid position remembered while the day chooser is open, so doSomething knows which
     * source to open once a day is picked.
     */
    private int curPosition = 0;
    private static final int CHOOSE_FILE = 10010;
    public static final int VOICE_RESULT_CODE = 10011;
    /**
     * Set to 1 before opening the image gallery and to 2 before opening the video gallery. Request
     * codes 1 and 2 use it to decide how to turn the returned Uri into a file.
     */
    private int fileType = 0;
    private WeakReference<Activity> weakReference;
    /**
     * Progress listener passed to every mPresenter.upload call. Both callbacks go through
     * runOnUiThread before touching any view.
     */
    private UploadCallback<UploadProgressInfo> callback = new UploadCallback<UploadProgressInfo>() {
        @Override
        public void onSuccess(Call<UploadProgressInfo> call, Response<UploadProgressInfo> response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        }

        @Override
        public void onLoading(long total, long progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Float division keeps the fraction: progress 512 of total 2048 gives 0.25 ×
                    // 100 = 25. With total 0 the result is NaN or infinity, which the int cast
                    // turns into 0 or Integer.MAX_VALUE.
                    int current = (int) (progress * 1.0f / total * 100);
                    // progressDialog is non-null here because each upload path in this class
                    // creates and shows it before calling mPresenter.upload.
                    progressDialog.getProgress().setProgress(current);
                    progressDialog.getTvSize().setText(current + "%");
                }
            });
        }
    };
    private FrameLayout adContainer;

    @Override
    protected int getContainerId() {
        return R.layout.ac_vip_shared;
    }

    @Override
    protected void initView() {
        // Registration lets eventBus receive loaded ad views. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        pageType = getIntent().getIntExtra(INTENT_KEY_PAGE_TYPE, 2);
        weakReference = new WeakReference<>(this);
        TextView tvTitle = findViewById(R.id.tv_actionbar_title);
        tvTitle.setText(getString(R.string.label_vip_shared));
        tvCount = findViewById(R.id.tv_experience_count);
        rvVip = findViewById(R.id.rv_vedio);
        // Both grids use three columns with the same spacing decoration.
        rvVip.setLayoutManager(new GridLayoutManager(this, 3));
        rvVip.addItemDecoration(new SpaceItemDecoration(this, 3, 0));
        rvNormal = findViewById(R.id.rv_1);
        View view = findViewById(R.id.view);
        rvNormal.setLayoutManager(new GridLayoutManager(this, 3));
        rvNormal.addItemDecoration(new SpaceItemDecoration(this, 3, 0));
        // The normal adapter is built for either page type because setListener registers a click
        // listener on both adapters without checking pageType.
        normalAdapter = new VipSharedAdapter(this, 2);
        rvNormal.setAdapter(normalAdapter);
        // Page type 2 shows the normal grid, its divider and the choose-function title. Any other
        // value shows only the VIP grid.
        if (pageType == 2) {
            rvNormal.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.label_choose_fuc));
            adapter = new VipSharedAdapter(this, true);
            // Each ad loads only when AdShowUtil enables its slot number. The feed ad outside type
            // 2 is also skipped for VIPs.
            if (AdShowUtil.isAdShow_all(27)) {
                AdUtil.loadExpressAd(weakReference, "YOUR_FEED_AD_CODE_ID", 300, 0);
            }
        } else {
            rvNormal.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.label_vip_shared));
            adapter = new VipSharedAdapter(this, false);
            WeakReference<Activity> weakReference = new WeakReference<>(this);
            if (!UserData.isVip()) {
                if (AdShowUtil.isAdShow_all(35)) {
                    AdUtil.loadCloseableAd(weakReference, "YOUR_FEED_AD_CODE_ID", 300, 0);
                }
            }
        }
        rvVip.setAdapter(adapter);
        iv_lock1 = findViewById(R.id.iv_lock1);
        iv_lock2 = findViewById(R.id.iv_lock2);
        iv_lock3 = findViewById(R.id.iv_lock3);
        view_cover = findViewById(R.id.view_cover);
        tvSaveDay = findViewById(R.id.tv_save_day);
        ll_choose_day = findViewById(R.id.ll_choose_day);
        // measure(0, 0) uses unspecified size specs, so a height exists before layout. Translating
        // by that height parks the chooser just off-screen below, and switchChooseDayLayout reads
        // any nonzero translation as hidden.
        ll_choose_day.measure(0, 0);
        int measuredHeight = ll_choose_day.getMeasuredHeight();
        ll_choose_day.setTranslationY(measuredHeight);
        adContainer = findViewById(R.id.ad_container);
        // The banner container is shown only for a non-VIP whose banner slot is enabled. In every
        // other case it is gone.
        if (!UserData.isVip()) {
            if (AdShowUtil.isAdShow_all(9)) {
                adContainer.setVisibility(View.VISIBLE);
                AdUtil.loadTTBannerAd(weakReference, "YOUR_BANNER_AD_CODE_ID");
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
        setSaveDay();

    }

    /**
     * Guests and non-VIPs always get index 0 (3 days), whatever is stored. VIPs get the stored
     * index. A stored value outside 0 to 3 is still assigned to dayIndex but leaves the label
     * unchanged.
     */
    private void setSaveDay() {
        if (UserData.userNoLogin() || !UserData.isVip()) {
            dayIndex = 0;
            tvSaveDay.setText("保存3天");
            return;
        }
        int day = SharedPreferManager.getInstance().getInt("live_code_save_day", 0);
        dayIndex = day;
        switch (day) {
            case 0:
                tvSaveDay.setText("保存3天");
                break;
            case 1:
                tvSaveDay.setText("保存7天");
                break;
            case 2:
                tvSaveDay.setText("保存30天");
                break;
            case 3:
                tvSaveDay.setText("永久保存");
                break;
        }
    }

    /**
     * Counts are refreshed on every resume, so a return from login or payment updates them. Guests
     * see the local freeCount. Logged-in users fetch the VIP count. Non-VIPs also fetch free uses,
     * but not once freeCount has reached 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserData.userNoLogin()) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.format(getString(R.string.label_experience_count), "" + freeCount));
        } else {
            mPresenter.getVipUseCount();
            if (UserData.isVip()) {
                tvCount.setVisibility(View.GONE);
            } else {
                if (freeCount != 0) {
                    mPresenter.getFreeTimes();
                }
            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(v -> {
            onBackPressed();
        });
        // Positions 0 to 2 of the normal grid each start a different creation screen after setting
        // closeInsertAd. Other positions do nothing.
        normalAdapter.setiClickItem(position -> {
            switch (position) {
                case 0:
                    closeInsertAd = true;
                    //走自定义的活码生成逻辑
                    InputQrcodeContentActivity.startInputContentActivity(this, 1);
                    break;
                case 1:
                    closeInsertAd = true;
                    //跳转第三方视频生成活码界面
                    startActivity(new Intent(this, EditThirdPlarmActivity.class));
                    break;
                case 2:
                    closeInsertAd = true;
                    startActivity(new Intent(this, ChooseBlessModuleActivity.class));
                    break;
            }
        });
        // Guests go to login. A non-VIP with free uses left, outside one excluded build channel,
        // gets the chooser with lock icons shown. Otherwise a non-VIP goes to payment. A VIP gets
        // the chooser without locks, or a toast once the daily count is used up.
        adapter.setiClickItem(position -> {
            if (UserData.userNoLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (!UserData.isVip()) {
                if (freeCount > 0 && !App.CHANNEL_ID.equals("qr_code_vivo")) {
                    curPosition = position;
                    setLock(true);
                    switchChooseDayLayout();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, PayActivity.class);
                    startActivity(intent);
                }
            } else {
                if (!vipAddLiveCodeEnable()) {//vip无剩余次数
                    showToast("今日生成活码次数已达5次,明天再添加哦~");
                } else {
                    curPosition = position;
                    setLock(false);
                    switchChooseDayLayout();
                    return;
                }
            }
        });
    }




    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }

    /**
     * Lock icons on the day chooser are shown for trial users and hidden for VIPs.
     */
    private void setLock(boolean show) {
        if (show) {
            iv_lock1.setVisibility(View.VISIBLE);
            iv_lock2.setVisibility(View.VISIBLE);
            iv_lock3.setVisibility(View.VISIBLE);
        } else {
            iv_lock1.setVisibility(View.GONE);
            iv_lock2.setVisibility(View.GONE);
            iv_lock3.setVisibility(View.GONE);
        }
    }

    /**
     * Public with a View parameter, the signature a layout's onClick attribute requires. Tapping
     * here only toggles the chooser.
     */
    public void closeChooseClick(View view) {
        switchChooseDayLayout();
    }

    /**
     * Guests are sent to login first. Any logged-in user can pick 3 days. The other durations need
     * VIP status or nonzero freeCount, otherwise payment opens and the chooser stays open.
     * Example: a non-VIP with freeCount 2 taps 30 days, so dayIndex becomes 2, is saved, the
     * chooser closes and doSomething opens the source at curPosition.
     */
    public void chooseDayClick(View view) {
        if (UserData.userNoLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.tv_save_day_3:  //3天
                dayIndex = 0;
                tvSaveDay.setText("保存3天");
                // The index is saved even for non-VIPs, but setSaveDay ignores the saved value for
                // them.
                SharedPreferManager.getInstance().putInt("live_code_save_day", dayIndex);
                switchChooseDayLayout();
                doSomething();
                break;
            case R.id.ll_save_day_7: //7天
                if (UserData.isVip() || freeCount != 0) {
                    dayIndex = 1;
                    tvSaveDay.setText("保存7天");
                    SharedPreferManager.getInstance().putInt("live_code_save_day", dayIndex);
                    switchChooseDayLayout();
                    doSomething();
                } else {
                    startActivity(new Intent(this, PayActivity.class));
                }
                break;
            case R.id.ll_save_day_30: //30天
                if (UserData.isVip() || freeCount != 0) {
                    dayIndex = 2;
                    tvSaveDay.setText("保存30天");
                    SharedPreferManager.getInstance().putInt("live_code_save_day", dayIndex);
                    switchChooseDayLayout();
                    doSomething();
                } else {
                    startActivity(new Intent(this, PayActivity.class));
                }
                break;
            case R.id.ll_save_day_always: //永久
                if (UserData.isVip() || freeCount != 0) {
                    dayIndex = 3;
                    tvSaveDay.setText("永久保存");
                    SharedPreferManager.getInstance().putInt("live_code_save_day", dayIndex);
                    switchChooseDayLayout();
                    doSomething();
                } else {
                    startActivity(new Intent(this, PayActivity.class));
                }
                break;
            // Any other id, such as the cover, only toggles the chooser.
            default:
                switchChooseDayLayout();
                break;
        }
    }

    /**
     * Visibility is read from translationY: nonzero means hidden, so the chooser animates to 0 and
     * the cover appears. Zero means shown, so it slides down and the cover hides. Partway through
     * the 300 ms animation the translation is nonzero, so a tap during closing opens it again.
     */
    private void switchChooseDayLayout() {
        if (ll_choose_day.getTranslationY() != 0) {
            ViewCompat.animate(ll_choose_day).translationY(0).setDuration(300);
            view_cover.setVisibility(View.VISIBLE);
        } else {
            // Uses the laid-out height here, while initView used the measured height because no
            // layout had happened yet.
            ViewCompat.animate(ll_choose_day).translationY(ll_choose_day.getHeight()).setDuration(300);
            view_cover.setVisibility(View.GONE);
        }
    }

    /**
     * On API 33 and above, image and video access are checked separately. Below that, one
     * READ_EXTERNAL_STORAGE check covers both. content supplies the word used in the permission
     * dialog text.
     */
    private void requestPermissionsAndOperate(int position) {
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean has = false;
        boolean has2 = false;
        String content = "";
        if (Build.VERSION.SDK_INT >= 33) {
            has = rxPermissions.isGranted("android.permission.READ_MEDIA_IMAGES");
            has2 = rxPermissions.isGranted("android.permission.READ_MEDIA_VIDEO");
        } else {
            has = rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE");
        }
        switch (position) {
            case 0:
                content = "视频";
                break;
            case 2:
                content = "文件";
                break;
            case 3:
                content = "图片";
                break;
            default:
                break;
        }
        switch (position) {
            case 0://视频
                if (Build.VERSION.SDK_INT >= 33) {
                    // For video on API 33+, the decision uses the video permission, while the
                    // image branch keeps the images result in has.
                    has = has2;
                }
                if (has) {
                    // fileType and type are set before the gallery opens, because onActivityResult
                    // relies on them to handle the returned Uri.
                    fileType = 2;
                    type = 5;
                    PictureManager.getInstance(new WeakReference<>(this)).routeToGallery(3);
                    MakeCompletePopWindowUtil.dimiss();
                } else {
                    PermissionDialogUtil.showDialog(weakReference, getString(R.string.vip_share_local_choice_permission_notify, content));
                    // The explanation dialog comes before the system prompt. Only confirming it
                    // requests the permission. A grant repeats the same gallery launch, and a
                    // denial shows a toast.
                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {

                            if (Build.VERSION.SDK_INT >= 33) {
                                rxPermissions.requestEach("android.permission.READ_MEDIA_VIDEO").subscribe(permission -> {
                                    if (permission.granted) {
                                        fileType = 2;
                                        type = 5;
                                        PictureManager.getInstance(new WeakReference<>(VipSharedActivity.this)).routeToGallery(3);
                                        MakeCompletePopWindowUtil.dimiss();
                                    } else {
                                        ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        if (permission.shouldShowRequestPermissionRationale) {
                                        }
                                    }
                                });
                            } else {
                                rxPermissions.requestEach("android.permission.READ_EXTERNAL_STORAGE").subscribe(permission -> {
                                    if (permission.granted) {
                                        fileType = 2;
                                        type = 5;
                                        PictureManager.getInstance(new WeakReference<>(VipSharedActivity.this)).routeToGallery(3);
                                        MakeCompletePopWindowUtil.dimiss();
                                    } else {
                                        ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        if (permission.shouldShowRequestPermissionRationale) {
                                        }
                                    }
                                });
                            }
                        }
                    });

                }

                break;
            case 2://文件
                // Files use the system document picker with any MIME type, which needs no storage
                // permission here. The result arrives as CHOOSE_FILE.
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, CHOOSE_FILE);
                break;
            case 3://图片
                if (has) {
                    fileType = 1;
                    this.type = 3;
                    PictureManager.getInstance(new WeakReference<>(this)).routeToGallery(2);
                    MakeCompletePopWindowUtil.dimiss();
                } else {
                    PermissionDialogUtil.showDialog(weakReference, getString(R.string.vip_share_local_choice_permission_notify, content));
                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            if (Build.VERSION.SDK_INT >= 33) {
                                rxPermissions.requestEach("android.permission.READ_MEDIA_IMAGES").subscribe(permission -> {
                                    if (permission.granted) {
                                        fileType = 1;
                                        type = 3;
                                        PictureManager.getInstance(new WeakReference<>(VipSharedActivity.this)).routeToGallery(2);
                                        MakeCompletePopWindowUtil.dimiss();
                                    } else {
                                        ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        if (permission.shouldShowRequestPermissionRationale) {
                                        }
                                    }
                                });
                            } else {
                                rxPermissions.requestEach("android.permission.READ_EXTERNAL_STORAGE").subscribe(permission -> {
                                    if (permission.granted) {
                                        fileType = 1;
                                        type = 3;
                                        PictureManager.getInstance(new WeakReference<>(VipSharedActivity.this)).routeToGallery(2);
                                        MakeCompletePopWindowUtil.dimiss();
                                    } else {
                                        ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                        if (permission.shouldShowRequestPermissionRationale) {
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a day is chosen. Position 0 means video, 1 audio recording, 2 file, 3 image and 4
     * action code. Any other position does nothing.
     */
    private void doSomething() {
        switch (curPosition) {
            case 0://视频
            case 3://图片
                requestPermissionsAndOperate(curPosition);
                break;
            case 1://仅音频
                startActivityForResult(new Intent(this, AudioRecodeActivity.class), VOICE_RESULT_CODE);
                break;
            case 2://文件
                requestPermissionsAndOperate(curPosition);
                break;
            case 4://行动码【Vip新增】
                startActivityForResult(new Intent(this, ActionQrcodeActivity.class), 1001);
                break;
        }
    }

    /**
     * While the chooser is fully shown (translation 0), back closes it instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        float transY = ll_choose_day.getTranslationY();
        if (transY == 0) {
            switchChooseDayLayout();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void setData() {
    }

    /**
     * Delivered on the main thread. Any tag containing this marker has its payload cast to View,
     * which replaces whatever the ad container holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean eventBusBean) {
        if (eventBusBean.getTag().contains("EVENTBUS_AD_LOAD_SUCCESS_CHOOSE_FUNCTION")) {
            View view = (View) eventBusBean.getT();
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
    }

    /**
     * Only RESULT_OK results with non-null data are handled. Cancelled picks and results without
     * data fall through silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Gallery results. Images (fileType 1) use the Uri path directly as a file path.
                // Videos (fileType 2) resolve the Uri through FileUtils first.
                case 1:
                case 2://相册选择
                    if (data.getData() == null) {
                        return;
                    }
                    if (fileType == 1) {
                        type = 3;
                        if (data.getData().getPath() != null && data.getData().getPath().endsWith(".gif")) {
                            File file = new File(data.getData().getPath());
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                            }
                            progressDialog.show();
                            mPresenter.upload(file, callback);
                        } else {
                            File file = new File(data.getData().getPath());
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                            }
                            progressDialog.show();
                            mPresenter.upload(file, callback);
                        }
                    } else if (fileType == 2) {
                        String path = FileUtils.INSTANCE.getFilePathFromUri(weakReference.get(), data.getData());
                        // An empty resolved path ends the flow with a toast, so no upload starts.
                        if (TextUtils.isEmpty(path)) {
                            showToast("文件路径获取失败");
                            return;
                        }
                        File file = new File(path);
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                        }
                        progressDialog.show();
                        mPresenter.upload(file, callback);
                    }
                    break;
                // Recorder result, uploaded as type 4. The limit 20971520 bytes is 20 × 1024 ×
                // 1024 (20 MiB), and larger files are refused. A null Uri or path throws, and the
                // catch only logs it.
                case VOICE_RESULT_CODE://语音录制结果
                    try {
                        type = 4;
                        String path = data.getData().getPath();
                        File file = new File(path);
                        if (file.length() > 20971520) {
                            showToast(getString(R.string.label_no_big_five_m));
                            return;
                        }
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                        }
                        progressDialog.show();
                        mPresenter.upload(file, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CHOOSE_FILE://选择文件 or 视频
                    try {
                        String filePath = FileUtils.INSTANCE.getFilePathFromUri(weakReference.get(), data.getData());
                        // Fallback when the Uri cannot be resolved and its raw path contains a
                        // specific marker. The first 10 characters are dropped and the rest is
                        // resolved under the app cache dir, so a 25-character path keeps its last
                        // 15. A path still null after this fails in new File and is swallowed by
                        // the catch.
                        if (TextUtils.isEmpty(filePath) && Objects.requireNonNull(data.getData().getPath()).contains("QQBrowser")) {
                            String path = data.getData().getPath();
                            File appCallFile = App.getInstance().getCacheDir();
                            File file = new File(appCallFile, path.substring(10, path.length()));
                            if (!file.exists()) {
                                showToast("文件路径获取失败");
                                return;
                            }
                            filePath = file.toString();
                        }
                        File file = new File(filePath);
                        // Extensions are compared after lowercasing, so "Clip.MP4" counts as
                        // video. PNG and JPG upload straight away as type 3 with no size check.
                        if (filePath.toLowerCase().endsWith(".png") ||
                                filePath.toLowerCase().endsWith(".jpg")) {
                            type = 3;
                            DebugUtil.debug("选择图片路径-" + new FileUtil(1).createFile(file.getName()).getAbsolutePath());
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                            }
                            progressDialog.show();
                            mPresenter.upload(file, callback);
                        } else if (filePath.toLowerCase().toLowerCase().endsWith(".mp4")//视频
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
                                || filePath.toLowerCase().endsWith(".mpa")) {
                            // Video files are handed to the trimmer with their path. No upload or
                            // type change happens here.
                            VideoTrimmerActivity.call(this, filePath);
                        } else {//其它类型文件
                            // The 20 MiB limit applies only to this last group, checked before the
                            // extension sorting.
                            if (file.length() > 20971520) {
                                showToast(getString(R.string.label_no_big_five_m));
                                return;
                            }
                            if (filePath.toLowerCase().endsWith(".amr")) {
                                showToast("不支持amr文件");
                                return;
                            }
                            // Audio extensions map to type 4, the other image formats to 3, and
                            // anything else to 6.
                            if (filePath.toLowerCase().endsWith(".mp3")//音频
                                    || filePath.toLowerCase().endsWith(".wave")
                                    || filePath.toLowerCase().endsWith(".aiff")
                                    || filePath.toLowerCase().endsWith(".wma")
                                    || filePath.toLowerCase().endsWith(".ape")
                                    || filePath.toLowerCase().endsWith(".vqf")
                                    || filePath.toLowerCase().endsWith(".mod")
                                    || filePath.toLowerCase().endsWith(".midi")
                            ) {
                                type = 4;
                            } else if (filePath.toLowerCase().endsWith(".gif")//图片
                                    || filePath.toLowerCase().endsWith(".bmp")
                                    || filePath.toLowerCase().endsWith(".tiff")
                                    || filePath.toLowerCase().endsWith(".tga")
                                    || filePath.toLowerCase().endsWith(".psd")
                                    || filePath.toLowerCase().toLowerCase().endsWith(".eps")
                            ) {
                                type = 3;
                            } else {
                                type = 6;//文件
                            }

                            showLoading();
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                            }
                            progressDialog.show();
                            mPresenter.upload(file, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Uploads the returned file as video, type 5.
                case 10001:
                    if (data.getData() != null) {
                        type = 5;
                        File file = new File(data.getData().getPath());
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(this, getString(R.string.label_file_uploading));
                        }
                        progressDialog.show();
                        mPresenter.upload(file, callback);
                    }
                    break;
            }
        }
    }

    @Override
    protected ActionCodePresenter initPresenter() {
        return new ActionCodePresenter();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, then EventBus is unregistered to
        // match the registration in initView.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        new FileUtil().deleteFile();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Presenter callback after an upload. A null URL stops the chain after the dialog closes.
     * Otherwise the live code is created with type as it stands now and the chosen dayIndex.
     */
    @Override
    public void success(String filenUrl) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (filenUrl != null) {
            mPresenter.addLiveCode(this, filenUrl, type + "", dayIndex);
        }
    }

    @Override
    public void addSuccess(String qrCodeUrl, String filenUrl) {
        hideLoading();
        // The static poster bitmap is cleared before the result screen opens with the live-code
        // type, the file URL, its "text = " content string and the new QR code URL.
        PostImageActivity.posterBitmap = null;
        PerfectQrCodeActivity.startPerfectQrCodeActivity(this, filenUrl, "text = " + filenUrl, QrcodeParams.qrcode_type_livecode, qrCodeUrl);
    }

    @Override
    public void getFreeCountSuccess(String count) {
        // Integer.parseInt throws NumberFormatException on non-numeric text. A count of 0 hides
        // the counter, and later taps then go to payment.
        freeCount = Integer.parseInt(count);
        if (freeCount != 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.format(getString(R.string.label_experience_count), count));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void getVipUseCountSuccess(String count) {
        // Parsed the same way. Values of 0 or below make vipAddLiveCodeEnable false, which blocks
        // new codes for VIPs.
        vipUseCount = Integer.parseInt(count);
    }

    private boolean vipAddLiveCodeEnable() {
        return vipUseCount > 0;
    }

    @Override
    public void updateSuccess(boolean isSuccess) {

    }

}
