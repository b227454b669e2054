/*
 * Shows the membership price list, lets the user pick Alipay or WeChat, and starts the matching
 * payment SDK for the chosen price. setData fires three independent presenter requests. Their
 * callbacks (getPriceSuccess, getPayConfigSuccess and rechargeActiveSuccess) each fill only their
 * own part of the screen. Alipay results come back on an Rx subscription in alipaySuccess, while
 * WeChat results arrive later through the local broadcast receiver. Both routes end in paySuccess,
 * which reloads the user from the server and closes the page only when the server reports a VIP.
 * The receiver is registered in initView and removed in onDestroy, so those two calls must stay
 * paired.
 */
package com.ellano.qrcodeapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.RechargeActiveBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.bean.WechatPayArrayBean;
import com.ellano.qrcodeapp.contract.PayContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.presenter.PayPresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.model.PayConfigBean;
import app.model.PayResult;
import app.payment.AlipayBean;
import app.payment.WechatPayBean;
import app.wechat.WechatConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import model.VipPriceBean;

/**
 * 开通会员：会员价格列表，选择支付宝或微信下单支付；支付完成后向服务器重新获取会员状态
 */
public class PayActivity extends BaseMVPActivity<PayPresenter> implements PayContract.IViewListener {

    /**
     * Values held by payWay; they only decide which SDK call the pay button makes and which row is
     * highlighted.
     */
    private static final int PAY_WAY_ALIPAY = 0;
    private static final int PAY_WAY_WECHAT = 1;

    private LinearLayout linPriceList;
    private View linAlipay;
    private View linWechat;
    /**
     * Backing data for the rows in linPriceList: index i here is child i of linPriceList, and the
     * row click handler relies on that.
     */
    private final List<VipPriceBean> priceList = new ArrayList<>();
    /**
     * Alipay is the starting value, but setPayWay is what also updates the row highlights, and it
     * first runs in getPayConfigSuccess.
     */
    private int payWay = PAY_WAY_ALIPAY;

    /**
     * 微信支付结果（WXPayEntryActivity 发出）
     */
    private final BroadcastReceiver wechatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure, so the server check in paySuccess runs only on an
            // explicit success flag.
            if (intent.getBooleanExtra("success", false)) {
                paySuccess();
            } else {
                showToast(intent.getStringExtra("message"));
            }
        }
    };

    @Override
    protected int getContainerId() {
        return R.layout.ac_pay_layout;
    }

    @Override
    protected PayPresenter initPresenter() {
        return new PayPresenter();
    }

    @Override
    protected void initView() {
        linPriceList = (LinearLayout) findViewById(R.id.lin_price_list);
        linAlipay = findViewById(R.id.lin_alipay);
        linWechat = findViewById(R.id.lin_wechat);
        // The action name is the only link to the sender, so both sides must use exactly this
        // string.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver, new IntentFilter("wechat_pay_result"));
    }

    @Override
    protected void setData() {
        // One loading indicator covers all three requests; each of their callbacks touches only
        // its own views.
        showLoading();
        mPresenter.requestPrice();
        mPresenter.getPayConfig();
        mPresenter.rechargeActive();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        linAlipay.setOnClickListener(view -> setPayWay(PAY_WAY_ALIPAY));
        linWechat.setOnClickListener(view -> setPayWay(PAY_WAY_WECHAT));
        //立即支付
        findViewById(R.id.tv_pay).setOnClickListener(view -> {
            // The selection is read from the beans, not the views; an empty price list gives null
            // and the toast below.
            VipPriceBean price = selectedPrice();
            if (price == null) {
                showToast(getString(R.string.label_choose_vip_price));
                return;
            }
            // Only the chosen price's paytype goes to the presenter; payWay alone decides which of
            // the two SDK paths is used.
            if (payWay == PAY_WAY_WECHAT) {
                mPresenter.wakeUpWechatPay(price.getPaytype());
            } else {
                mPresenter.wakeUpAlipay(price.getPaytype());
            }
        });
    }

    /**
     * Keeps payWay and the selected state of both rows in step, so exactly one row is highlighted
     * afterwards.
     */
    private void setPayWay(int way) {
        payWay = way;
        linAlipay.setSelected(way == PAY_WAY_ALIPAY);
        linWechat.setSelected(way == PAY_WAY_WECHAT);
    }

    /**
     * Returns the first bean flagged as selected; showPrices and the row click keep at most one
     * flag set, so null means there are no prices.
     */
    private VipPriceBean selectedPrice() {
        for (VipPriceBean price : priceList) {
            if (price.isSelected()) return price;
        }
        return null;
    }

    /**
     * 价格列表：默认选中第一项
     */
    private void showPrices() {
        // Every row is rebuilt from priceList, so a second price response leaves no stale rows
        // behind.
        linPriceList.removeAllViews();
        for (int i = 0; i < priceList.size(); i++) {
            VipPriceBean price = priceList.get(i);
            // Overwrites whatever flags the server sent so that only the first entry is selected,
            // e.g. three prices become true, false, false.
            price.setSelected(i == 0);
            View item = LayoutInflater.from(this).inflate(R.layout.item_vip_price, linPriceList, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText(price.getTitle());
            ((TextView) item.findViewById(R.id.tv_marker)).setText(price.getMarker());
            ((TextView) item.findViewById(R.id.tv_money)).setText(price.getMoney());
            ((TextView) item.findViewById(R.id.tv_cost)).setText(price.getCost());
            ((TextView) item.findViewById(R.id.tv_content)).setText(price.getContent());
            item.setSelected(price.isSelected());
            item.setOnClickListener(view -> {
                for (int j = 0; j < priceList.size(); j++) {
                    // Compares by identity, setting the bean and the view at the same index j;
                    // this depends on child j being the row built for priceList index j.
                    priceList.get(j).setSelected(priceList.get(j) == price);
                    linPriceList.getChildAt(j).setSelected(priceList.get(j) == price);
                }
            });
            linPriceList.addView(item);
        }
    }

    @Override
    public void getPriceSuccess(List<VipPriceBean> priceBean) {
        // Both overloads replace the list wholesale; a null response leaves an empty list and no
        // rows.
        priceList.clear();
        if (priceBean != null) priceList.addAll(priceBean);
        showPrices();
    }

    @Override
    public void getPriceSuccess(VipPriceBean priceBean) {
        priceList.clear();
        if (priceBean != null) priceList.add(priceBean);
        showPrices();
    }

    /**
     * 后台关闭的支付方式不显示
     */
    @Override
    public void getPayConfigSuccess(PayConfigBean payConfigBean) {
        // A null config leaves the rows and payWay exactly as they were.
        if (payConfigBean == null) return;
        linAlipay.setVisibility(payConfigBean.getAlipay().getShow() == 1 ? View.VISIBLE : View.GONE);
        linWechat.setVisibility(payConfigBean.getWechat().getShow() == 1 ? View.VISIBLE : View.GONE);
        // WeChat is chosen only when Alipay is hidden and WeChat is shown; every other case,
        // including both hidden, falls back to Alipay. Example: alipay show 0 and wechat show 1
        // give WeChat.
        if (payConfigBean.getAlipay().getShow() != 1 && payConfigBean.getWechat().getShow() == 1) {
            setPayWay(PAY_WAY_WECHAT);
        } else {
            setPayWay(PAY_WAY_ALIPAY);
        }
    }

    /**
     * 充值活动：有活动时显示剩余时间
     */
    @Override
    public void rechargeActiveSuccess(RechargeActiveBean bean) {
        TextView tvActive = (TextView) findViewById(R.id.tv_active_time);
        // Only istype 1 shows the time text; a null bean or any other value hides the view.
        if (bean != null && bean.getIstype() == 1) {
            tvActive.setText(bean.getTimeshow());
            tvActive.setVisibility(View.VISIBLE);
        } else {
            tvActive.setVisibility(View.GONE);
        }
    }

    @Override
    public void alipaySuccess(AlipayBean bean) {
        if (bean == null) {
            showToast(getString(R.string.label_pay_fail));
            return;
        }
        // payV2 会阻塞到支付宝流程结束，放在子线程
        addSubscribe(Observable.fromCallable(() -> new PayResult(new PayTask(this).payV2(bean.getPaystring(), true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    String status = result.getResultStatus();
                    // 9000, 8000 and 6004 are all passed to paySuccess, which leaves the
                    // membership decision to the server. 6001 gives the cancel toast, and any
                    // other status, or an exception thrown in the callable, gives the failure
                    // toast.
                    if ("9000".equals(status) || "8000".equals(status) || "6004".equals(status)) {
                        paySuccess();
                    } else if ("6001".equals(status)) {
                        showToast(getString(R.string.label_pay_cancel));
                    } else {
                        showToast(getString(R.string.label_pay_fail));
                    }
                }, throwable -> showToast(getString(R.string.label_pay_fail))));
    }

    @Override
    public void wechatSuccess(WechatPayArrayBean bean) {
        // Without pay_array there is no WeChat order, so the SDK is never called.
        if (bean == null || bean.getPay_array() == null) {
            showToast(getString(R.string.label_pay_fail));
            return;
        }
        // false only means the request was not sent; the outcome of a sent request comes later
        // through wechatPayReceiver.
        if (!sendWechatPay(this, bean.getPay_array())) {
            showToast(getString(R.string.label_pay_fail));
        }
    }

    /**
     * 拉起微信支付；支付结果由 WXPayEntryActivity 广播回来。返回 false 表示请求未发出
     */
    static boolean sendWechatPay(Activity activity, WechatPayBean payBean) {
        // Package-private and static, depending only on its arguments, so other classes in this
        // package can call it with any activity.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(payBean.getAppid());
        PayReq req = new PayReq();
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.packageValue = payBean.getPackageName();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.sign = payBean.getSign();
        // Stores the order's appid in the shared static WechatConfig field; code that reads it
        // later sees the app id of the last order sent.
        WechatConfig.appId = payBean.getAppid();
        return msgApi.sendReq(req);
    }

    /**
     * 支付流程结束：会员状态以服务器为准
     */
    private void paySuccess() {
        // The loading indicator stays on until getUserInfoSuccess; the client never marks itself
        // VIP from the SDK result alone.
        showLoading();
        mPresenter.getUserInfo();
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
        // The new type is written both to UserData and to SharedPreferManager under
        // qrcode_user_type.
        UserData.setUser_type(userInfoBean.getUser_type());
        SharedPreferManager.getInstance().putInt("qrcode_user_type", userInfoBean.getUser_type());
        // Only when the user is VIP are both events posted, RESULT_OK set and the page closed;
        // otherwise the user stays here with the not-confirmed message.
        if (UserData.isVip()) {
            showToast(getString(R.string.label_pay_success));
            EventBus.getDefault().post(new EventBusBean<>("VIP_PAY_SUCCESS", ""));
            EventBus.getDefault().post(new EventBusBean<>("PAY_STATE_CHANGE", ""));
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(getString(R.string.label_pay_not_confirmed));
        }
    }

    @Override
    public void addSuccess(boolean isSucess) {
    }

    @Override
    public void cancelSuccess(boolean isSucess) {
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so the local broadcast manager stops holding
        // this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver);
        super.onDestroy();
    }
}
