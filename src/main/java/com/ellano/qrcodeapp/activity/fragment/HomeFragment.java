/*
 * Runs the home screen: a top slot showing a server-configured carousel, a loaded banner ad or
 * nothing, a row of shortcut entries, and a two-column paged grid of templates fetched through
 * HomePresenter. setData resets to page 1 and asks the presenter for data. getModuleSuccess
 * appends each returned page into moduleList, which ModuleAdapter also reads, may insert item-ad
 * placeholders, and then advances page; pull-to-refresh resets page and load-more reuses it.
 * EventBus events swap in loaded banner views, refresh ads after login or payment changes, and
 * patch the collect or buy flags of listed templates. Taps route to other activities, and the scan
 * entry first checks camera permission.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BaseMVPFragment;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.ModuleDetailActivity;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.SearchActivity;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.blessing.ChooseBlessModuleActivity;
import com.ellano.qrcodeapp.activity.qrcode.EditThirdPlarmActivity;
import com.ellano.qrcodeapp.activity.qrcode.InputQrcodeContentActivity;
import com.ellano.qrcodeapp.activity.qrcode.PostImageActivity;
import com.ellano.qrcodeapp.activity.qrcode.QrcodeScan2Activity;
import com.ellano.qrcodeapp.activity.view.BannerLayout;
import com.ellano.qrcodeapp.activity.vip.VipSharedActivity;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.ModuleAdapter;
import com.ellano.qrcodeapp.bean.AdBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.HomeContract;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.data.db.SpTime;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.presenter.HomePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseMVPFragment<HomePresenter> implements HomeContract.IViewListener, IAdapterOnClickItem, View.OnClickListener, OnRefreshListener, OnRefreshLoadMoreListener {

    public static final String TAG = "HomeFragment";

    //模板列表的RecyclerView
    private RecyclerView moduleRecyclerView;

    //下拉刷新
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Holds the host activity weakly; it is handed to the banner-ad loader and the permission
     * dialog so they do not keep the activity alive.
     */
    private WeakReference<Activity> weakReference;
    private FrameLayout adContainer;
    private ModuleAdapter moduleAdapter;

    //模板列表
    private List<ModuleBean> moduleList;

    //页数
    private int page = 1;
    private final int category = 1;

    /**
     * Index of the first item-ad placeholder in a page; its starting value of 1 only matters for
     * the size check before the first reassignment.
     */
    private int adId = 1;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Reports page end or start to analytics as the fragment is hidden or shown among
            // sibling fragments.
            MobclickAgent.onPageEnd(TAG);
        } else {
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The reference must be set before setData, because the banner-ad load there reads it.
        weakReference = new WeakReference<>(getActivity());

        //注册
        EventBus.getDefault().register(this);

        adContainer = (FrameLayout) getContentView().findViewById(R.id.ad_container);

        bannerLayout = (BannerLayout) getContentView().findViewById(R.id.home_banner);

        smartRefreshLayout = (SmartRefreshLayout) getContentView().findViewById(R.id.refresh_layout);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

        //模板列表的RecyclerView
        moduleRecyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_found_module);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        moduleRecyclerView.setLayoutManager(gridLayoutManager);
        // Two columns with a 20dp gap converted to pixels for the current screen density.
        moduleRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 2, PhoneStateUtils.dip2px(getActivity(), 20)));

    }

    private BannerLayout bannerLayout;
    @Override
    protected void setData() {
        //后台配置了轮播图则显示轮播图；非VIP且开关控制广告显示，加载顶部广告；否则都隐藏
        if (AdShowUtil.isAdShow_all_is_houtai(2)) {
            adContainer.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);

            // Sorts the shared slot-2 list in place, highest sort value first; for example, sorts
            // 3, 1, 5 become 5, 3, 1. Click positions from the banner index this same sorted list.
            Collections.sort(AdShowUtil.AdList.get(2).getData(), new Comparator<AdBean>() {
                @Override
                public int compare(AdBean o1, AdBean o2) {
                    return o2.getSort() - o1.getSort();
                }
            });

            bannerLayout.initViews(AdShowUtil.AdList.get(2).getData());
        } else if (!UserData.isVip() && AdShowUtil.isAdShow_all(2)) {
            adContainer.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            AdUtil.loadTTBannerAd(weakReference, "YOUR_TT_BANNER_CODE_ID");
        } else {
            adContainer.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
        //页数
        moduleList = new ArrayList<>();
        page = 1;
        //获取数据
        mPresenter.getModuleList(category, page);
        //设置适配器
        moduleAdapter = new ModuleAdapter(getContext(), R.layout.item_found_module, moduleList);
        moduleRecyclerView.setAdapter(moduleAdapter);
    }

    /**
     * 实例化Presenter
     */
    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter();
    }

    /**
     * 进入模块详情页
     *
     * @param position
     */
    private void toModuleDetail(int position) {
        // The chosen template is passed through ModuleData's static storage rather than intent
        // extras, and any previous gif is dropped first.
        ModuleData.gifImage = null;
        ModuleData.saveModuleBean(moduleList.get(position));
        Intent intent = new Intent(getActivity(), ModuleDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 设置事件监听
     */
    @Override
    protected void setListener() {
        // Needs setData to have run, since it uses moduleAdapter, which is created there.
        super.setListener();
        bannerLayout.setiAdapterOnClickItem(new IAdapterOnClickItem() {
            @Override
            public void onclick(int position) {
                // The position indexes the same slot-2 list that setData sorted. The extra value
                // picks the target: "vip" opens payment, "html" opens the given URL in a web view,
                // and anything else searches by the item title, but only if the title is not
                // empty.
                if (AdShowUtil.AdList.get(2)!=null && AdShowUtil.AdList.get(2).getData()!=null) {
                    String extra = AdShowUtil.AdList.get(2).getData().get(position).getExtra();
                    if (extra != null && extra.equals("vip")) {
                        //vip
                        Intent intent = new Intent(getActivity(), PayActivity.class);
                        startActivity(intent);
                    } else if (extra != null && extra.equals("html")) {
                        //内嵌html
                        String url_html = AdShowUtil.AdList.get(2).getData().get(position).getUrl();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("INTENT_KEY_WEBVIEW_URL", url_html);//H5界面地址
                        startActivity(intent);
                    } else {
                        //搜索
                        String title = AdShowUtil.AdList.get(2).getData().get(position).getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtra("key", title);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        moduleAdapter.setiClickItem(position -> {
            // Ignores positions outside moduleList, for example a click that arrives while a
            // refresh has just cleared the list.
            if (DataListUtils.noCorrectIndex(moduleList, position)) {
                return;
            }
            toModuleDetail(position);
        });
        getContentView().findViewById(R.id.ll_classic).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_scan_perfect).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_vip_shared).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_h5).setOnClickListener(this);

        ImageView iv_gif = getContentView().findViewById(R.id.iv_gif);
        iv_gif.setImageResource(R.drawable.gif_home_image);
        // The cast assumes gif_home_image is an animation-list drawable; the animation only runs
        // after start is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_gif.getDrawable();
        animationDrawable.start();

        //点击扫码，检查相机权限后打开扫码界面
        getContentView().findViewById(R.id.lin_scan).setOnClickListener(view -> {

            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // If camera access is already granted, the scanner opens at once. Otherwise, when
            // SpTime allows it, an explanation dialog comes first and the system request is made
            // only after the user confirms; when SpTime does not allow it, only a toast points the
            // user to the settings.
            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                openQrcodeScan();
            } else {
                if (SpTime.isShowCameraPermission()) {
                    PermissionDialogUtil.showDialog(weakReference, getString(R.string.scan_permission_notify));
                    PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            // requestEach emits one result per permission; a denial only shows a
                            // toast, and the shouldShowRequestPermissionRationale branch takes no
                            // action.
                            rxPermissions
                                    .requestEach(Manifest.permission.CAMERA)
                                    .subscribe(permission -> {
                                        if (permission.granted) {
                                            openQrcodeScan();
                                        } else {
                                            showToast("需要先打开摄像机权限");
                                            if (permission.shouldShowRequestPermissionRationale) {
                                                // Denied permission without ask never again
                                            }
                                        }
                                    });
                            // Runs as soon as the request is subscribed, not when the user
                            // answers, so the time is saved whatever the outcome.
                            SpTime.saveCameraTime();
                        }
                    });
                } else {
                    showToast("需要先打开摄像机权限,请先到设置打开相机权限");
                }
            }
        });

    }

    /**
     * 打开扫码界面
     */
    final void openQrcodeScan() {
        Intent intent = new Intent(getContext(), QrcodeScan2Activity.class);
        // Starts the scanner with request code 0.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onclick(int position) {

    }

    //获取模板列表成功的回调
    @Override
    public void getModuleSuccess(List<ModuleBean> moduleBeans) {

        //分类下的列表
        if (page == 1) {
            moduleList.clear();
            moduleAdapter.notifyDataSetChanged();
        }
        if (moduleBeans == null || moduleBeans.size() == 0) {
            // An empty page 1 leaves the list empty without marking no-more-data; an empty later
            // page disables further load-more.
            if (page != 1)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            //添加广告
            if (!UserData.isVip() && AdShowUtil.isAdShow_all(5)) {
                if (adId < AdUtil.itemAdList.size()) {
                    // Pages 1, 2 and 3 use ads 0/1, 2/3 and 4/5; page 4 and later keep the value
                    // left by page 3.
                    if (page == 1) {
                        adId = 0;
                    } else if (page == 2) {
                        adId = 2;
                    } else if (page == 3) {
                        adId = 4;
                    }
                    // A page with at least 10 items gets an ad at index 9. A second ad at index 19
                    // is added only if the list then holds exactly 19 items; for example, 18
                    // received items become 19 after the first insert and 20 after the second.
                    if (moduleBeans.size() > 9) {
                        ModuleBean moduleBean = new ModuleBean();
                        moduleBean.setAd(true);
                        moduleBean.setId(adId + "");
                        // A placeholder is marked only by setAd(true) and an id holding the ad
                        // index; its other fields stay at their defaults.
                        moduleBeans.add(9, moduleBean);

                        if (moduleBeans.size() == 19) {
                            ModuleBean moduleBean1 = new ModuleBean();
                            moduleBean1.setAd(true);
                            moduleBean1.setId((adId + 1) + "");
                            moduleBeans.add(19, moduleBean1);
                        }
                    }
                }
            }

            moduleList.addAll(moduleBeans);
            moduleAdapter.notifyDataSetChanged();
            // Advances only on a non-empty page, so after an empty result load-more asks for the
            // same page again.
            page++;
        }

        //刷新停止
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus广播
     *
     * @param eventBusBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean eventBusBean) {
        //广告加载成功
        if (eventBusBean.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_HOME")) {
            // The payload is taken to be a View; it replaces whatever the ad container held
            // before.
            View view = (View) eventBusBean.getT();
            adContainer.removeAllViews();
            adContainer.addView(view);
        } else if (eventBusBean.getTag().endsWith("LOGIN_STATE_CHANGE")) {
            //登录状态变化，更新广告显示
            if (!UserData.isVip() && AdShowUtil.isAdShow_all(2)) {
                if (AdShowUtil.isAdShow_all_is_houtai(2)) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    AdUtil.loadTTBannerAd(weakReference, "YOUR_TT_BANNER_CODE_ID");
                    adContainer.setVisibility(View.VISIBLE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }

            //重新获取第一页数据
            page = 1;
            mPresenter.getModuleList(category, page);

        } else if (eventBusBean.getTag().endsWith("PAY_STATE_CHANGE")) {
            //支付状态变化，更新广告显示
            if (!UserData.isVip() && AdShowUtil.isAdShow_all(2)) {
                if (AdShowUtil.isAdShow_all_is_houtai(2)) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    AdUtil.loadTTBannerAd(weakReference, "YOUR_TT_BANNER_CODE_ID");
                    adContainer.setVisibility(View.VISIBLE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else if (eventBusBean.getTag().endsWith("SINGLE_MODULE_STATE_CHANGE")) {
            //收藏/取消收藏/支付 某个模板
            //collect-tid , cancelCollect-tid , pay-tid
            String action_tid = (String) eventBusBean.getT();
            if (action_tid == null) {
                return;
            }
            // The payload is expected as action-tid, for example "collect-42". A string that does
            // not split into exactly two parts is ignored, and a tid that is not a number makes
            // parseInt throw.
            if (action_tid.split("-").length == 2) {
                String[] stringArray = action_tid.split("-");
                String action = stringArray[0];
                int tid = Integer.parseInt(stringArray[1]);
                //获取tid对应的模块
                int moduleIndex = -1;
                for (int i = 0; i < moduleList.size(); i++) {
                    // Ids are compared as strings against tid plus an empty string, so "042" would
                    // not match 42. Only the first matching template is changed.
                    if (moduleList.get(i) != null && moduleList.get(i).getTid().equals(tid + "")) {
                        moduleIndex = i;
                        break;
                    }
                }
                // A tid that is not in the loaded pages is ignored.
                if (moduleIndex == -1)
                    return;
                // Only the model is changed here; unknown actions leave it unchanged.
                switch (action) {
                    case "collect":
                        moduleList.get(moduleIndex).setIscollect(1);
                        break;
                    case "cancelCollect":
                        moduleList.get(moduleIndex).setIscollect(0);
                        break;
                    case "pay":
                        moduleList.get(moduleIndex).setIsbuy(1);
                        break;
                }
            }
        } else if (eventBusBean.getTag().equals("MORE_MODULE_STATE_CHANGE")) {
            String updateStr = (String) eventBusBean.getT();
            //操作多个模块-回传信息只有取消收藏
            if (updateStr == null) {
                return;
            }
            // The payload is a list of tids, each followed by a dash, for example "12-34-"; split
            // drops the trailing empty part and leaves 12 and 34. Every listed template whose tid
            // matches has its collect flag cleared.
            if (updateStr.endsWith("-")) {
                String[] stringArray = updateStr.split("-");
                for (int i = 0; i < moduleList.size(); i++) {
                    for (int j = 0; j < stringArray.length; j++) {
                        if (moduleList.get(i).getTid().equals(stringArray[j])) {
                            moduleList.get(i).setIscollect(0);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.fm_home;
    }


    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        // Full screen width with a 6.4:1 aspect ratio; a 1080-pixel-wide screen gives a height of
        // round(168.75) = 169.
        return new FrameLayout.LayoutParams(outSize.x, Math.round(outSize.x / 6.4f));
    }

    @Override
    public void onClick(View view) {
        //清空上次的模板数据
        PostImageActivity.posterBitmap = null;
        ModuleData.gifImage = null;
        ModuleData.saveModuleBean(null);

        switch (view.getId()) {
            case R.id.ll_classic:
                InputQrcodeContentActivity.startInputContentActivity(getActivity(), 1);
                break;
            case R.id.ll_scan_perfect:
                startActivity(new Intent(getActivity(), EditThirdPlarmActivity.class));
                break;
            case R.id.ll_vip_shared:
                Intent mIntent = new Intent(getActivity(), VipSharedActivity.class);
                mIntent.putExtra("pageType", 1);
                startActivity(mIntent);
                break;
            case R.id.ll_h5:
                ChooseBlessModuleActivity.startBlessModuleActivity(getActivity());
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Sends the page that the last non-empty result advanced to.
        mPresenter.getModuleList(category, page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes getModuleSuccess clear the list before adding the fresh first page.
        page = 1;
        mPresenter.getModuleList(category, page);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
