/*
 * Shows the account page: a header with avatar, user id, VIP status and a charge/open button, plus
 * a list of menu rows that are handled by position. setData asks the presenter for the QQ group,
 * the featured apps and, when logged in, the user info. The presenter answers through
 * getUserInfoSuccess, getQQGroupSuccess and getAppSuccess, which fill the header, show or hide the
 * QQ row and cache the app list. EventBus events for login changes and VIP payment request the
 * user info again, so the header follows the session. A login started from the charge button
 * continues to PayActivity through onActivityResult.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BaseMVPFragment;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.Const;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.AboutUsActivity;
import com.ellano.qrcodeapp.activity.HelpActivity;
import com.ellano.qrcodeapp.activity.LoginActivity;
import com.ellano.qrcodeapp.activity.MyCollectModuleListActivity;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.RecordListActivity;
import com.ellano.qrcodeapp.activity.SettingActivity;
import com.ellano.qrcodeapp.adapter.MineAdapter;
import com.ellano.qrcodeapp.bean.AppBean;
import com.ellano.qrcodeapp.bean.QQGroupBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.contract.MineContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.presenter.MinePresenter;
import com.ellano.qrcodeapp.utils.MarketUtils;
import com.ellano.qrcodeapp.utils.SharedUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on the default EventBus in initViews and unregisters in onDestroy; both subscriber
 * methods take EventBusBean, so every such post reaches both and each one filters by tag.
 */
public class MineFragment extends BaseMVPFragment<MinePresenter> implements MineContract.IViewListener {
    public static final String TAG = "MineFragment";
    private ImageView headerImg;
    private TextView tvUserId;
    private TextView tvVipDays;
    private TextView tvToLogin;
    RecyclerView recyclerView;
    private TextView tvVipCharge;
    //列表
    private MineAdapter mAdapter;
    /**
     * Static, so it is shared by all instances; initViews resets it to the host activity each time
     * it runs.
     */
    private static WeakReference<Activity> weakReference;
    //qq群信息
    private QQGroupBean qqGroupBean;
    //精选应用
    private List<AppBean> appList = new ArrayList<>();

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            MobclickAgent.onPageEnd(TAG);
        } else {
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.fm_mine;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        weakReference = new WeakReference<>(getActivity());
        tvUserId = (TextView) getContentView().findViewById(R.id.tv_user_id);
        tvVipDays = (TextView) getContentView().findViewById(R.id.tv_user_vip_time);
        tvToLogin = (TextView) getContentView().findViewById(R.id.tv_user_to_login);
        tvVipCharge = (TextView) getContentView().findViewById(R.id.tv_vip_into);
        headerImg = (ImageView) getContentView().findViewById(R.id.iv_header);
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.lv_mine_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setListener calls mAdapter.setiClickItem, so initViews must have run before setListener.
        mAdapter = new MineAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setData() {
        //查询qq号码
        mPresenter.getQQGroup();
        //请求精选应用
        mPresenter.getApp();
        // The logged-out branch below matches the one in loginStateChange; keep the two in step
        // when the header layout changes.
        if (!UserData.userNoLogin()) {
            mPresenter.getUserInfo();
        } else {
            tvVipCharge.setText(R.string.label_open);
            tvUserId.setVisibility(View.GONE);
            tvVipDays.setVisibility(View.GONE);
            tvToLogin.setVisibility(View.VISIBLE);
            headerImg.setImageResource(R.mipmap.def_head);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(EventBusBean eventBusBean) {
        // endsWith matches any tag that ends with this text, while wechatPaySuccess needs an exact
        // tag.
        if (eventBusBean.getTag().endsWith("LOGIN_STATE_CHANGE")) {
            if (!UserData.userNoLogin()) {
                mPresenter.getUserInfo();
            } else {
                tvVipCharge.setText(R.string.label_open);
                tvUserId.setVisibility(View.GONE);
                tvVipDays.setVisibility(View.GONE);
                tvToLogin.setVisibility(View.VISIBLE);
                headerImg.setImageResource(R.mipmap.def_head);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected MinePresenter initPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void setListener() {

        headerImg.setOnClickListener(view -> {
            // A logged-in user tapping the avatar gets no action.
            if (UserData.userNoLogin()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        tvToLogin.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), LoginActivity.class));
        });
        // Rows are handled by position: 0 collection, 1 share, 2 store rating, 3 QQ group, 4
        // help, 5 settings, 6 about. Without the share row, later positions are shifted by one.
        mAdapter.setiClickItem(position -> {
            // Worked example: with sharing disabled, position 1 maps to case 2 (store rating) and
            // position 5 maps to case 6 (about), while position 0 stays 0.
            switch (!Const.sharedEnable() && position >= 1 ? position + 1 : position) {
                case 0:
                    //我的收藏
                    if (UserData.userNoLogin()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyCollectModuleListActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 1:
                    // Reached only when sharing is enabled, because otherwise every position from
                    // 1 up is shifted past case 1.
                    new SharedUtil().share(getActivity(), null, null, null);
                    break;
                case 2:
                    if (MarketUtils.hasAnyMarketInstalled(getActivity())) {
                        //友盟自定义事件统计
                        MobclickAgent.onEvent(getActivity(), "Praise_function");
                        // The market URI points at this app's own package, so the store opens this
                        // app's detail page.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    } else {
                        showToast(getString(R.string.label_no_install_app_market));
                    }
                    break;
                case 3:
                    // qqGroupBean stays null until getQQGroupSuccess runs, and it is also null
                    // when the response carried no bean.
                    if (qqGroupBean == null || TextUtils.isEmpty(qqGroupBean.getKey())) {
                        showToast(getString(R.string.label_qq_group_exception));
                    } else {
                        // joinQQGroup returns false when no installed app accepts the link.
                        if (!joinQQGroup(qqGroupBean.getKey())) {
                            ToastUtils.showToast(getString(R.string.label_call_qq_fail_version_unsupport));
                        }
                    }
                    break;
                case 4:
                    startActivity(new Intent(getContext(), HelpActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getContext(), SettingActivity.class));
                    break;
                case 6:
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                    break;
            }
        });
        // RecordListActivity gets "type" 0 from this card and 1 from the scan card below; the two
        // handlers differ only in that extra.
        getContentView().findViewById(R.id.cradview_make_list).setOnClickListener(view -> {

            //制作列表
            if (UserData.userNoLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                Intent intent = new Intent(getContext(), RecordListActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        getContentView().findViewById(R.id.cradview_scan_list).setOnClickListener(view -> {
            //扫描列表
            if (UserData.userNoLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                Intent intent = new Intent(getContext(), RecordListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        tvVipCharge.setOnClickListener(view -> {

            //跳转充值和开通会员
            if (UserData.userNoLogin()) {
                // Request code 10086 is matched in onActivityResult, so a successful login goes
                // straight on to PayActivity.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10086);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PayActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true when an activity accepted the link; startActivity throws when nothing can
     * handle the intent, and that exception is turned into false.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as the last value of an already URL-encoded inner address.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled login, stops here without opening
        // payment.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 10086:
                //调起开通会员
                Intent intent = new Intent();
                intent.setClass(getActivity(), PayActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPaySuccess(EventBusBean eventBusBean) {
        // After a VIP payment the user info is fetched again, so the VIP days and the button
        // update in place.
        if (eventBusBean.getTag().equals("VIP_PAY_SUCCESS")) {
            mPresenter.getUserInfo();
        }
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
        // The user type is stored both in UserData and in shared preferences under
        // "qrcode_user_type", so it can be read later without a new request.
        UserData.setUser_type(userInfoBean.getUser_type());
        SharedPreferManager.getInstance().putInt("qrcode_user_type", userInfoBean.getUser_type());
        tvUserId.setText(String.format(getString(R.string.label_user_id_msg), userInfoBean.getUserId()));
        tvUserId.setVisibility(View.VISIBLE);

        // Three cases: type 4 shows a fixed label and hides the charge button; any other non-zero
        // type shows the expiry value with the charge label; type 0 hides the days and shows the
        // open label.
        if (userInfoBean.getUser_type() == 4) {
            tvVipDays.setVisibility(View.VISIBLE);
            tvVipDays.setText("永久会员");
            tvVipCharge.setVisibility(View.GONE);
        } else if (userInfoBean.getUser_type() != 0) {
            tvVipDays.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the expiry value into a String for the format argument.
            tvVipDays.setText(String.format(getString(R.string.label_vip_days_num), userInfoBean.getVip_expires_time() + ""));
            tvVipCharge.setVisibility(View.VISIBLE);
            tvVipCharge.setText(R.string.R_string_label_charge);

        } else {
            tvVipDays.setVisibility(View.GONE);
            tvVipCharge.setVisibility(View.VISIBLE);
            tvVipCharge.setText(R.string.label_open);
        }
        tvToLogin.setVisibility(View.GONE);
        // A null or empty avatar falls back to the default head image.
        if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
            ImageLoaderUtil.loadRoundImage(headerImg.getContext(), headerImg, userInfoBean.getAvatar());
        } else {
            headerImg.setImageResource(R.mipmap.def_head);
        }
    }

    @Override
    public void getQQGroupSuccess(QQGroupBean bean) {
        // The bean is stored even when it is null, which makes the QQ row show its error toast.
        qqGroupBean = bean;
        if (bean != null) {
            //对应type的位置，展示或隐藏联系我们
            if (Const.sharedEnable()) {
                //QQ的位置在第四个
                mAdapter.updateLayout(3, recyclerView, bean.getIsshow().equals("1"));
            } else {
                // Without the share row the QQ row sits at index 2 instead of 3, the same shift
                // used in setListener; it is shown only when getIsshow() equals "1".
                mAdapter.updateLayout(2, recyclerView, bean.getIsshow().equals("1"));
            }
        }
    }

    @Override
    public void getAppSuccess(List<AppBean> list) {
        // A null or empty response keeps the previously cached apps instead of clearing them.
        if (list != null && list.size() > 0) {
            appList.clear();
            appList.addAll(list);
        }
    }

}
