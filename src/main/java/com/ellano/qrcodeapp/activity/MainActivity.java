/*
 * Hosts the app's main screen: three fragments in a pager that cannot be swiped, switched only
 * through a tab bar with custom tab views. Startup work depends on a stored privacy flag. On the
 * first run an agreement dialog is shown, and the update check and ad-config requests wait for the
 * "sure_yinsi_police" event. Otherwise they run at once, together with possible ads and dialogs.
 * The activity listens on the main-thread event bus for close and logout events, shows an update
 * dialog from the presenter's result that can download an APK, and fetches the advertising ID on a
 * background thread to upload it.
 */
package com.ellano.qrcodeapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DecorUtils;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.fragment.HomeFragment;
import com.ellano.qrcodeapp.activity.fragment.MineFragment;
import com.ellano.qrcodeapp.activity.fragment.ModuleFragment;
import com.ellano.qrcodeapp.activity.view.NoScrollViewPager;
import com.ellano.qrcodeapp.activity.vip.VipSharedActivity;
import com.ellano.qrcodeapp.adapter.HomeTabAdapter;
import com.ellano.qrcodeapp.bean.UpdateBean;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.MainActivityContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.data.db.SpMain;
import com.ellano.qrcodeapp.dialog.AgreeDialogUtil;
import com.ellano.qrcodeapp.dialog.HelpActivityDialog;
import com.ellano.qrcodeapp.dialog.OpinionDialogUtil;
import com.ellano.qrcodeapp.dialog.UpdateDialogUtil;
import com.ellano.qrcodeapp.presenter.MainActivityPresenter;
import com.ellano.qrcodeapp.utils.UpdateApkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMVPActivity<MainActivityPresenter> implements MainActivityContract.IViewListener {
    public static final String TAG = "MainActivity";
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles;
    /**
     * The order here must match the tab order in setTabItemLayout: home, module, mine.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastTime;

    @Override
    protected int getContainerId() {
        return R.layout.activity_main;
    }

    @Override
    protected void settleMainActivity() {
        Intent intent = getIntent();
        // When the launching intent brought an existing task to the front, this instance closes
        // itself.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // 获取OAID
        getOAID();
        // Starts the background advertising-ID lookup before the views are set up.
        DecorUtils.fullScreen(this,false);
        titles = getResources().getStringArray(R.array.tab_main);
        tabLayout = findViewById(R.id.tablayout_main);
        viewPager = findViewById(R.id.vp_main);
        viewPager.setScroll(false);
        // An offscreen limit of 3 with three pages keeps every fragment alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        fragments.add(HomeFragment.newInstance());
        fragments.add(ModuleFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        viewPager.setAdapter(new HomeTabAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The flag lives in this listener. The interstitial tied to tab 1 is tried only the
            // first time that tab is selected, even if the VIP or ad checks then block it.
            boolean isShowAd = true;
            @Override
            public void onPageSelected(int position) {
                if (position == 1 && isShowAd) {
                    isShowAd = false;
                    if (!UserData.isVip() && !VipSharedActivity.closeInsertAd && AdShowUtil.isAdShow_all(31)) {
                        AdUtil.loadCloseableAd(new WeakReference<>(MainActivity.this), "947857350",
                                300, 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Custom tab views are applied after this call so they attach to the tabs the pager setup
        // leaves in place.
        tabLayout.setupWithViewPager(viewPager, false);
        setTabItemLayout();
    }

    @Override
    protected void setData() {
        EventBus.getDefault().register(this);
        WeakReference wr = new WeakReference(this);

        // The default is true, so a fresh install shows the agreement dialog and skips the rest of
        // startup until agreement is posted on the event bus.
        boolean b = SharedPreferManager.getInstance().getBoolean("show_privacy_police_dialog", true);
        if (b) {
            AgreeDialogUtil.showDialog(this);
        } else {
            update();
            getAdConfig();
            // An interstitial is shown only for non-VIP users, when the VIP screen has not turned
            // insert ads off, and when ad slot 30 is enabled.
            if (!UserData.isVip() && !VipSharedActivity.closeInsertAd && AdShowUtil.isAdShow_all(30)) {
                AdUtil.loadCloseableAd(wr, "947857350",
                        300, 0);
            }
            showOpinionDialogUtil();
            // The help dialog also needs ad slot 28 and the SpMain ad switch.
            if (!UserData.isVip() && AdShowUtil.isAdShow_all(28) && SpMain.isShowAd()) {
                HelpActivityDialog.showDialog(wr);
            }
        }
    }

    /**
     * Requests ad configuration for slots 3, 4 and 6 through 13, ten requests in all.
     */
    private void getAdConfig() {
        mPresenter.getAd(3);
        mPresenter.getAd(4);
        mPresenter.getAd(6);
        mPresenter.getAd(7);
        mPresenter.getAd(8);
        mPresenter.getAd(9);
        mPresenter.getAd(10);
        mPresenter.getAd(11);
        mPresenter.getAd(12);
        mPresenter.getAd(13);
    }

    private void update() {
        mPresenter.update();
    }

    private void showOpinionDialogUtil() {
        long l = SharedPreferManager.getInstance().getLong("SHOW_OPINION_DIALOG", 0);
        // Elapsed time in whole hours since the stored timestamp. For example, a timestamp 50
        // hours old gives 50, which is more than 48, so the dialog shows and the timestamp resets
        // to now. A stored 0 never shows the dialog, because this method only rewrites the value
        // after it has shown.
        int i = (int) ((System.currentTimeMillis() - l) / 1000 / 3600);
        int time = Math.abs(i);
        if (l != 0 && time > 48) {
            OpinionDialogUtil.showDialog(this);
            SharedPreferManager.getInstance().putLong("SHOW_OPINION_DIALOG", System.currentTimeMillis());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A static flag, so the install-permission setup runs once per process rather than on
        // every resume.
        if (!UpdateApkUtils.isInstall) {
            UpdateApkUtils.getInstance().setInstallPermission();
            UpdateApkUtils.isInstall = true;
        }
    }

    private void setTabItemLayout() {
        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
            TextView textView = view.findViewById(R.id.tab_text);
            ImageView imageView = view.findViewById(R.id.tab_image);
            textView.setText(titles[i]);
            if (i == 0) {
                imageView.setImageResource(R.drawable.bg_homepage_icon);
            } else if (i == 1) {
                imageView.setImageResource(R.drawable.bg_found_icon);
            } else if (i == 2) {
                imageView.setImageResource(R.drawable.bg_mine_icon);
            }

            // One custom view is built per title, with its icon chosen by index. Indices above 2
            // get the text only.
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A second press within 3000 ms exits. For example, presses at t and t+2000 exit, while
        // presses at t and t+4000 only show the hint again.
        if (currentTime - lastTime > 3 * 1000) {
            lastTime = currentTime;
            showToast(String.format(getString(R.string.label_double_click_exit), getString(R.string.app_name).replace("\n", "")));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected MainActivityPresenter initPresenter() {
        return new MainActivityPresenter();
    }

    @Override
    protected void onDestroy() {
        fragments.clear();
        // Matches the register call in setData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settleEventBusFuc(EventBusBean bus) {
        // The close and login-state tags are matched with endsWith, and the privacy tag with
        // equals.
        if (bus.getTag().endsWith("CLOSE_UPDATE_DIALOG")) {
            finish();
        } else if (bus.getTag().endsWith("LOGIN_STATE_CHANGE")) {
            String loginState = (String) bus.getT();
            // Only "exit" is acted on: the saved user is cleared, the pager returns to the first
            // tab, MainActivity is started again and an offline message is shown.
            if (loginState.equals("exit")) {
                UserData.saveUser(null);
                viewPager.setCurrentItem(0);
                startActivity(new Intent(this, MainActivity.class));
                showToast(getString(R.string.label_offline_login_msg));
            }
        } else if (bus.getTag().equals("sure_yinsi_police")) {
            // The user has just accepted the privacy dialog, so the lazy app setup and the startup
            // requests skipped in setData run now.
            App.initLazy();
            update();
            getAdConfig();
        } else if (bus.getTag().equals("sure_yinsi_police")) {
            App.initLazy();
            getAdConfig();
        }
    }

    @Override
    public void success(UpdateBean data) {
        long l = SharedPreferManager.getInstance().getLong("SHOW_UPDATE_DIALOG", 0);
        int version = SharedPreferManager.getInstance().getInt("UPDATE_VERSION", 0);
        int i = (int) ((System.currentTimeMillis() - l) / 1000 / 3600);
        int time = Math.abs(i);
        // Shows the dialog when the type is non-zero and the new code differs from the stored
        // version, or no dialog time is stored, or more than 72 hours have passed. For example,
        // type 1 with the same version and 80 hours elapsed shows it. Type 0 never shows it.
        if (data.getType() != 0 && (version != data.getNewcode() || l == 0 || time > 72)) {
            UpdateDialogUtil.showDialog(this, data, data.getType());
            UpdateDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                @Override
                public void sure() {
                    // The APK is saved in the app cache directory under a name built from the new
                    // code. Code 12 gives ".../12_qrcode.apk".
                    String filePath = App.getInstance().getCacheDir().getAbsolutePath()
                            + "/" + data.getNewcode() + "_qrcode.apk";
                    downLoadApk(data.getUrl(), filePath);
                }
            });

        }
    }

    @Override
    public void getSystimeSucess() {

    }

    private void downLoadApk(String url, String filePath) {
        UpdateApkUtils.getInstance().downLoadApk(this, url, filePath);
    }

    /**
     * Looks up a system class and calls its permission check by reflection. It returns that
     * Integer result, or -2 when the class or method is missing, the call throws, or the result is
     * not an Integer.
     */
    public int checkOAIDPermission(Context context) {
        try {
            Class<?> identifierManagerClass = Class.forName("com.android.id.impl.IdProviderImpl");

            Method localMethod = identifierManagerClass.getDeclaredMethod(
                    "checkSelfOAIDPermission", Context.class
            );

            Object reflectObject = localMethod.invoke(null, context);

            if (reflectObject instanceof Integer) {
                int ret = (int) reflectObject;
                return ret;
            }

        } catch (Throwable e) {

        }
        return -2;
    }


    /**
     * Asks for the permission through the same reflected class. Exceptions are logged, and other
     * throwables are ignored.
     */
    public void requestOAIDPermission(Activity activity, int requestCode) {
        try {
            Class<?> identifierManagerClass = Class.forName("com.android.id.impl.IdProviderImpl");

            Method localMethod = identifierManagerClass.getDeclaredMethod(
                    "requestOAIDPermission", Activity.class, int.class
            );

            localMethod.invoke(null, activity, requestCode);
        } catch (Exception e) {
            Log.e("oaid_oppo", "" + e.getMessage());
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 999, the OAID settings screen opens first. A denied OAID permission
        // then shows a toast and opens the settings screen again.
        if (requestCode == 999) {
            startSettingsUI(this);
            for (int i = 0; i < permissions.length; i++) {
                if ("com.oplus.permission.OBTAIN_OAID".equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 授权成功

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // 拒绝OAID授权

                        Toast.makeText(this, permissions[i] + "权限被拒绝了", Toast.LENGTH_SHORT).show();
                        startSettingsUI(this);
                    }
                }
            }
        }
    }



    /**
     * Any exception, such as no activity handling this action, is ignored, so devices without that
     * settings screen just do nothing.
     */
    public static void startSettingsUI(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("oplus.intent.action.settings.OAID_MAIN");
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 获取 OAID 仅此功能
     */
    private void getOAID() {
        // The advertising-ID call blocks, so it runs on its own thread. The stored ID is rewritten
        // only when it changes, but every non-null ID is uploaded with flag 0. An IOException
        // means nothing is stored or uploaded.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    if (info != null) {
                        // 获取oaid成功
                        if (info.getId() != null) {
                            // oaid存储一下
                            String spOaid = SharedPreferManager.getInstance().getString("OAID_KEY", "");
                            if (!spOaid.equals(info.getId())){
                                SharedPreferManager.getInstance().putString("OAID_KEY",info.getId());
                            }
                            mPresenter.oaidUpload(info.getId(),0);
                        }
                    }
                } catch (IOException e) {

                }
            }
        };
        thread.start();
    }

}
