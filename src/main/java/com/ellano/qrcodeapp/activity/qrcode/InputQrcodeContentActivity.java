/*
 * Collects QR code content from one of five edit fragments in a tabbed pager, then hands it on to
 * QR code generation. The launch type (normal, dynamic or poster) decides which buttons are
 * visible and how gallery results are handled. On a create click, judgeContentNoEmpty validates
 * the current tab's fragment and fills the static content fields. Weixin content goes through the
 * presenter first, and its sucess callback opens PerfectQrCodeActivity; other kinds open it
 * directly. Non-VIP users get banner and closeable ads, and a loaded banner view arrives over
 * EventBus into the ad container.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams;
import com.ellano.qrcodeapp.activity.sonfragment.CardEditFragment;
import com.ellano.qrcodeapp.activity.sonfragment.TextEditFragment;
import com.ellano.qrcodeapp.activity.sonfragment.WebsideEditFragment;
import com.ellano.qrcodeapp.activity.sonfragment.WeixinEditFragment;
import com.ellano.qrcodeapp.activity.sonfragment.WifiEditFragment;
import com.ellano.qrcodeapp.activity.view.NoScrollViewPager;
import com.ellano.qrcodeapp.activity.vip.VipSharedActivity;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.InputQrcodeContract;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.presenter.InputQrcodePresenter;
import com.ellano.qrcodeapp.utils.PictureManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择二维码 输入内容界面
 */

public class InputQrcodeContentActivity extends BaseMVPActivity<InputQrcodePresenter> implements InputQrcodeContract.IViewListener, View.OnClickListener {

    public static final String TAG = "InputQrcodeContentActivity";
    /**
     * Extra key read in initView; a missing extra falls back to QRCODE_TYPE_NORMAL.
     */
    public static final String INTENT_KEY_QRCODE_TYPE = "QRCODE_TYPE";
    /**
     * NORMAL shows the plain create button, DYNAMIC shows the GIF picker and the dynamic create
     * button, and POST shows the poster image picker; any other value leaves the layout's default
     * visibility.
     */
    public static final int QRCODE_TYPE_NORMAL = 1;//普通的二维码
    public static final int QRCODE_TYPE_DYNAMIC = 2;//动态二维码
    public static final int QRCODE_TYPE_POST = 3;//海报二维码

    /**
     * Tab titles from a resource array; their count sets both the tab count and the adapter's page
     * count, so it must not exceed the five fragments added in setData.
     */
    private String[] titles;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Order is fixed: indices 0 to 4 must match the cases in judgeContentNoEmpty, which casts each
     * entry to a specific fragment class.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int qrcode_type;
    private TextView btnCommit, btnDynamicQrcodeCommit, tvHasChooseGif, tvChooseGifImg, tvChoosePostImg;
    /**
     * Passed to the ad, dialog and picture helpers instead of the activity itself.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Index of the last selected page; starts at 0 and changes only through onPageSelected.
     */
    private int curIndex;
    /**
     * Set by judgeContentNoEmpty from the current tab even when its content fails validation; read
     * by umAnalysis and both create paths.
     */
    private int content_type = QrcodeParams.qrcode_type_text;
    /**
     * Static, so these values outlive the activity and are shared by all instances; a new launch
     * of this screen sees the previous content until judgeContentNoEmpty overwrites it.
     */
    private static String mQrcontentContent = "";//内容
    private static String serviceContent = "";//后台给的参数
    private FrameLayout adContainer;

    @Override
    protected int getContainerId() {
        // Pans the window instead of resizing it when the keyboard opens, keeping the focused
        // field visible; this is done as a side effect before the layout id is returned.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.ac_classic_qrcode_layout;
    }

    /**
     * Starts this screen with the given type, which should be one of the QRCODE_TYPE_ constants.
     */
    public static void startInputContentActivity(Context context, int qrcode_type) {
        Intent intent = new Intent(context, InputQrcodeContentActivity.class);
        intent.putExtra(INTENT_KEY_QRCODE_TYPE, qrcode_type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy; without this registration getAdSuccess never
        // receives the banner view.
        EventBus.getDefault().register(this);
        titles = getResources().getStringArray(R.array.array_home_tab_title);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_home);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_home);
        viewPager.setScroll(false);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        weakReference = new WeakReference<>(InputQrcodeContentActivity.this);
        this.qrcode_type = getIntent().getIntExtra(INTENT_KEY_QRCODE_TYPE, QRCODE_TYPE_NORMAL);
        btnCommit = (TextView) findViewById(R.id.tv_create_qrcode);
        btnDynamicQrcodeCommit = (TextView) findViewById(R.id.tv_create_dynamic_qrcode);
        tvHasChooseGif = (TextView) findViewById(R.id.tv_has_gif_img);
        tvChooseGifImg = (TextView) findViewById(R.id.tv_choose_dynamic_image);
        tvChoosePostImg = (TextView) findViewById(R.id.tv_choose_haibao_image);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // btnCommit is used without a null check, so the layout must contain it; the other three
        // buttons are optional.
        if (qrcode_type == QRCODE_TYPE_NORMAL) {
            ((TextView) findViewById(R.id.tv_actionbar_title)).setText(getString(R.string.label_make_perfect));
            btnCommit.setVisibility(View.VISIBLE);
            if (btnDynamicQrcodeCommit != null) {
                btnDynamicQrcodeCommit.setVisibility(View.GONE);
            }
            if (tvChooseGifImg != null) {
                tvChooseGifImg.setVisibility(View.GONE);
            }
            if (tvChoosePostImg != null) {
                tvChoosePostImg.setVisibility(View.GONE);
            }
        } else if (qrcode_type == QRCODE_TYPE_DYNAMIC) {
            ((TextView) findViewById(R.id.tv_actionbar_title)).setText(getString(R.string.label_dynamic_qrcode));
            btnCommit.setVisibility(View.GONE);
            if (tvChoosePostImg != null) {
                tvChoosePostImg.setVisibility(View.GONE);
            }
            if (btnDynamicQrcodeCommit != null) {
                btnDynamicQrcodeCommit.setVisibility(View.VISIBLE);
            }
            if (tvChooseGifImg != null) {
                tvChooseGifImg.setVisibility(View.VISIBLE);
            }
        } else if (qrcode_type == QRCODE_TYPE_POST) {
            btnCommit.setVisibility(View.GONE);
            if (btnDynamicQrcodeCommit != null) {
                btnDynamicQrcodeCommit.setVisibility(View.GONE);
            }
            if (tvChooseGifImg != null) {
                tvChooseGifImg.setVisibility(View.GONE);
            }
            if (tvChoosePostImg != null) {
                tvChoosePostImg.setVisibility(View.VISIBLE);
            }
        }
        // Ads are loaded only for non-VIP users.
        if (!UserData.isVip()) {
            if (AdShowUtil.isAdShow_all(4)) {
                adContainer.setVisibility(View.VISIBLE);
                AdUtil.loadTTBannerAd(weakReference, "YOUR_BANNER_AD_ID");//加载banner广告
            } else {
                adContainer.setVisibility(View.GONE);
            }
            // A set closeInsertAd suppresses the closeable ad.
            if (AdShowUtil.isAdShow_all(32) && !VipSharedActivity.closeInsertAd) {
                //加载closeable广告
                AdUtil.loadCloseableAd(weakReference, "YOUR_CLOSEABLE_AD_ID", 300, 0);
            }
        }
        // Reset after the check above, for VIP and non-VIP alike, so the suppression lasts for a
        // single opening of this screen.
        VipSharedActivity.closeInsertAd = false;
    }

    @Override
    protected void setData() {
        // An exception here is printed and swallowed, and the fragments added before it stay in
        // the list.
        try {
            fragments.add(TextEditFragment.newInstance(true));
            fragments.add(WebsideEditFragment.newInstance());
            fragments.add(WeixinEditFragment.newInstance());
            fragments.add(CardEditFragment.newInstance());
            fragments.add(WifiEditFragment.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These tabs are replaced when setupWithViewPager below removes all tabs and rebuilds one
        // per adapter page, titled by getPageTitle.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instance; FragmentPagerAdapter asks for an item only when
                // the fragment manager holds none for that position.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        viewPager.setOffscreenPageLimit(1);
        // With autoRefresh false, the tabs are built once from the adapter and are not rebuilt if
        // the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // Must run after setupWithViewPager, because that call recreates the tabs and would drop
        // any custom views set earlier.
        setTabItemLayout();
    }

    /**
     * Gives every tab a custom view from tab_layout_make_perfect showing its title; getTabAt(i) is
     * non-null because the tab count already equals titles.length.
     */
    private void setTabItemLayout() {
        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab_layout_make_perfect, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            textView.setText(titles[i]);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        if (btnDynamicQrcodeCommit != null) {
            btnDynamicQrcodeCommit.setOnClickListener(this::onClick);
        }
        if (tvChooseGifImg != null) {
            tvChooseGifImg.setOnClickListener(this);
        }
        if (tvChoosePostImg != null) {
            tvChoosePostImg.setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // judgeContentNoEmpty uses this index to pick the fragment to validate.
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected InputQrcodePresenter initPresenter() {
        return new InputQrcodePresenter();
    }

    /**
     * Validates the current tab's fragment. Only when its contentIsOk returns true are its display
     * content and server content copied into the static fields; content_type is set either way.
     * For example, on tab 4 with valid input, content_type becomes qrcode_type_wifi and both
     * fields take WifiEditFragment's values. An index outside 0 to 4 returns false and changes
     * nothing. A cast throws ClassCastException if the fragment order no longer matches these
     * cases.
     */
    private boolean judgeContentNoEmpty() throws Exception {
        boolean localContentLength = false;
        switch (curIndex) {
            case 0: {
                localContentLength = ((TextEditFragment) fragments.get(curIndex)).contentIsOk();
                content_type = QrcodeParams.qrcode_type_text;
                //获取详细内容
                if (localContentLength) {
                    mQrcontentContent = ((TextEditFragment) fragments.get(curIndex)).getContent();
                    serviceContent = ((TextEditFragment) fragments.get(curIndex)).getServiceContent();
                }
            }
            break;
            case 1: {
                localContentLength = ((WebsideEditFragment) fragments.get(curIndex)).contentIsOk();
                content_type = QrcodeParams.qrcode_type_webside;
                //获取详细内容
                if (localContentLength) {
                    mQrcontentContent = ((WebsideEditFragment) fragments.get(curIndex)).getContent();
                    serviceContent = ((WebsideEditFragment) fragments.get(curIndex)).getServiceContent();
                }
            }
            break;
            case 2: {
                localContentLength = ((WeixinEditFragment) fragments.get(curIndex)).contentIsOk();
                content_type = QrcodeParams.qrcode_type_weixin_public;
                //获取详细内容
                if (localContentLength) {
                    mQrcontentContent = ((WeixinEditFragment) fragments.get(curIndex)).getContent();
                    serviceContent = ((WeixinEditFragment) fragments.get(curIndex)).getServiceContent();
                }
            }
            break;
            case 3: {
                localContentLength = ((CardEditFragment) fragments.get(curIndex)).contentIsOk();
                content_type = QrcodeParams.qrcode_type_card;
                //获取详细内容
                if (localContentLength) {
                    mQrcontentContent = ((CardEditFragment) fragments.get(curIndex)).getContent();
                    serviceContent = ((CardEditFragment) fragments.get(curIndex)).getServiceContent();
                }
            }
            break;
            case 4: {
                localContentLength = ((WifiEditFragment) fragments.get(curIndex)).contentIsOk();
                content_type = QrcodeParams.qrcode_type_wifi;
                //获取详细内容
                if (localContentLength) {
                    mQrcontentContent = ((WifiEditFragment) fragments.get(curIndex)).getContent();
                    serviceContent = ((WifiEditFragment) fragments.get(curIndex)).getServiceContent();
                }
            }
            break;
        }
        return localContentLength;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled pick, is ignored; requestCode is not checked,
        // so the handling below depends only on qrcode_type.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (qrcode_type == QRCODE_TYPE_DYNAMIC) {
            //检查并保存选择的gif图片
            File file = new File(data.getData().getPath());
            long length = file.length();
            // 3 * 1024 * 1024 = 3,145,728 bytes; a larger GIF is rejected and ModuleData.gifImage
            // keeps its previous value.
            if (length > 3 * 1024 * 1024) {
                showToast(getString(R.string.label_no_big_three_m));
                return;
            }
            tvHasChooseGif.setVisibility(View.VISIBLE);
            // Stored globally; the dynamic create click checks that it is non-null before
            // continuing.
            ModuleData.gifImage = data.getData();
        } else if (qrcode_type == QRCODE_TYPE_POST) {
            // Assigned before the null check, so a null result also clears a previously chosen
            // poster image.
            ModuleData.postImage = data.getData();
            if (ModuleData.postImage == null) {
                showToast(getString(R.string.label_image_err_to_choose));
                return;
            }
            Intent intent = new Intent(this, PostImageActivity.class);
            // Carries the last content stored by judgeContentNoEmpty, which may come from an
            // earlier create click.
            intent.putExtra("qrcode_content", mQrcontentContent);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                onBackPressed();
                break;
            case R.id.tv_choose_dynamic_image:
                //选择动态图片
                RxPermissions rxPermissions = new RxPermissions(InputQrcodeContentActivity.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (rxPermissions.isGranted("android.permission.READ_MEDIA_IMAGES")) {
                        PictureManager.getInstance(weakReference).routeToGalleryChooseGif();
                    } else {
                        PermissionDialogUtil.showDialog(weakReference, getString(R.string.local_choice_permission_notify));
                        PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                            @Override
                            public void sure() {
                                rxPermissions.requestEach("android.permission.READ_MEDIA_IMAGES")
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                PictureManager.getInstance(weakReference).routeToGalleryChooseGif();
                                            } else {
                                                ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                                if (permission.shouldShowRequestPermissionRationale) {
                                                    // 用户拒绝了该权限  但是还没有选择“下次不在询问”
                                                } else {
                                                    // 用户拒绝了该权限，并且选中“下次不再询问
                                                }
                                            }
                                        });
                            }
                        });
                    }
                } else {
                    // Below Android 13 only READ_EXTERNAL_STORAGE is checked and requested here,
                    // unlike GalleryPermissionSure, which asks for read and write together.
                    if (rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                        PictureManager.getInstance(weakReference).routeToGalleryChooseGif();
                    } else {
                        PermissionDialogUtil.showDialog(weakReference, getString(R.string.local_choice_permission_notify));
                        PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                            @Override
                            public void sure() {
                                rxPermissions.requestEach("android.permission.READ_EXTERNAL_STORAGE")
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                PictureManager.getInstance(weakReference).routeToGalleryChooseGif();
                                            } else {
                                                ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                                if (permission.shouldShowRequestPermissionRationale) {
                                                    // 用户拒绝了该权限  但是还没有选择“下次不在询问”
                                                } else {
                                                    // 用户拒绝了该权限，并且选中“下次不再询问
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
                break;
            case R.id.tv_create_dynamic_qrcode:
                // Cleared before every dynamic create attempt, even one that then fails the checks
                // below.
                PostImageActivity.posterBitmap = null;
                //动态二维码
                if (ModuleData.gifImage == null) {
                    showToast("请选择gif动态图片");
                    return;
                }
                try {
                    if (judgeContentNoEmpty()) {
                        MobclickAgent.onEvent(InputQrcodeContentActivity.this, "motion_function");
                        // Weixin content goes through the presenter, and PerfectQrCodeActivity is
                        // opened later from sucess with the content the presenter returns.
                        if (content_type == QrcodeParams.qrcode_type_weixin_public) {
                            mPresenter.request(mQrcontentContent);
                        } else {
                            PerfectQrCodeActivity.startPerfectQrCodeActivity(this, mQrcontentContent, serviceContent, content_type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_create_qrcode:
                PostImageActivity.posterBitmap = null;
                try {
                    if (judgeContentNoEmpty()) {
                        // Only the plain create button logs a per-type event; the dynamic button
                        // logs the single motion_function event instead.
                        umAnalysis();
                        if (content_type == QrcodeParams.qrcode_type_weixin_public) {
                            //普通的二维码
                            mPresenter.request(mQrcontentContent);
                        } else {
                            PerfectQrCodeActivity.startPerfectQrCodeActivity(this, mQrcontentContent, serviceContent, content_type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //友盟分析 创建二维码时点击的
    private void umAnalysis() {
        switch (content_type) {
            case 1:
                //点击文本
                MobclickAgent.onEvent(InputQrcodeContentActivity.this, "Text_function");
                break;
            case 2:
                //点击网页
                MobclickAgent.onEvent(InputQrcodeContentActivity.this, "url_function");
                break;
            case 3:
                //点击公众号
                MobclickAgent.onEvent(InputQrcodeContentActivity.this, "gongzhonghao_card");
                break;
            case 4:
                //点击名片
                MobclickAgent.onEvent(InputQrcodeContentActivity.this, "card_function");
                break;
            case 5:
                //点击wifi
                MobclickAgent.onEvent(InputQrcodeContentActivity.this, "Wifi_function");
                break;
        }
    }

    /**
     * Called with the presenter's result after a Weixin request; serviceContent and content_type
     * still hold the values from the click that started the request.
     */
    @Override
    public void sucess(String qrcontent) {
        //请求成功后用返回的内容生成二维码
        PerfectQrCodeActivity.startPerfectQrCodeActivity(this, qrcontent, serviceContent, content_type);
    }

    /**
     * Delivered on the main thread, which the view changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAdSuccess(EventBusBean adView) {
        // Only tags ending with this suffix are handled, and getT() must then hold a View or the
        // cast throws.
        if (adView.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_INPUT")) {
            View tView = (View) adView.getT();
            // Clearing first keeps a single banner in the container when ads load more than once.
            adContainer.removeAllViews();
            adContainer.addView(tView);
        }
    }
}
