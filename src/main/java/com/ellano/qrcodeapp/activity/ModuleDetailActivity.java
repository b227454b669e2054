/*
 * Screen for one template: loads its preview, name and VIP badge, toggles its favourite state, and
 * lets the user use it or pay for it. useModule either hands the template on, sends the user to
 * login, or opens the buy panel and asks PayPresenter for a price. Alipay answers arrive through
 * presenter callbacks and WeChat answers through a local broadcast; a successful payment on either
 * path ends in buySuccess. Changes are posted on EventBus as SINGLE_MODULE_STATE_CHANGE with an
 * action prefix and the template id.
 */
package com.ellano.qrcodeapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.InputQrcodeContentActivity;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.RechargeActiveBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.bean.WechatPayArrayBean;
import com.ellano.qrcodeapp.contract.PayContract;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.presenter.PayPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.model.PayConfigBean;
import app.model.PayResult;
import app.payment.AlipayBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import model.VipPriceBean;

/**
 * 模板详情：预览、收藏/取消收藏、单独购买模板或开通会员，可用时使用该模板。
 * 模板来自 intent 的 "module"（startActivityForResult 打开时，使用即返回 RESULT_OK），否则来自 ModuleData。
 */
public class ModuleDetailActivity extends BaseMVPActivity<PayPresenter> implements PayContract.IViewListener {

    public static final String TAG = "ModuleDetailActivity";
    /**
     * Only REQUEST_CODE_VIP is acted on in onActivityResult; a login result leaves the screen as
     * it is.
     */
    private static final int REQUEST_CODE_LOGIN = 1001;
    private static final int REQUEST_CODE_VIP = 1002;

    private ModuleBean moduleBean;
    private ImageView ivCollect;
    private View linBuy;
    private TextView tvPrice;
    /**
     * Null until the price request answers; both buy buttons ignore taps while it is null.
     */
    private VipPriceBean modulePrice;

    /**
     * 微信支付结果（WXPayEntryActivity 发出）
     */
    private final BroadcastReceiver wechatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "success" extra counts as a failure, and the message that was sent is
            // shown.
            if (intent.getBooleanExtra("success", false)) {
                buySuccess();
            } else {
                showToast(intent.getStringExtra("message"));
            }
        }
    };

    @Override
    protected int getContainerId() {
        return R.layout.ac_module_detail_layout;
    }

    @Override
    protected PayPresenter initPresenter() {
        return new PayPresenter();
    }

    @Override
    protected void initView() {
        // The intent extra wins, and ModuleData's current template is the fallback.
        moduleBean = getIntent().getParcelableExtra("module");
        if (moduleBean == null) moduleBean = ModuleData.getModuleBean();
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        linBuy = findViewById(R.id.lin_buy);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        // Registered here and unregistered in onDestroy, so WeChat results reach this screen for
        // its whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatPayReceiver, new IntentFilter("wechat_pay_result"));
    }

    @Override
    protected void setData() {
        // With no template from either source there is nothing to show, so the screen closes.
        if (moduleBean == null) {
            finish();
            return;
        }
        ImageLoaderUtil.loadImage(this, (ImageView) findViewById(R.id.iv_module), moduleBean.getT_url());
        ((TextView) findViewById(R.id.tv_module_name)).setText(moduleBean.getT_name());
        // A need_vip of 0 hides the badge; any other value shows it.
        findViewById(R.id.iv_vip).setVisibility(moduleBean.getNeed_vip() == 0 ? View.GONE : View.VISIBLE);
        // An iscollect of 1 means collected; the selected state switches the icon.
        ivCollect.setSelected(moduleBean.getIscollect() == 1);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        //收藏、取消收藏
        ivCollect.setOnClickListener(view -> {
            // Favourite changes need a login; after that, the current iscollect picks cancel or
            // add.
            if (UserData.userNoLogin()) {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
            } else if (moduleBean.getIscollect() == 1) {
                // tid is held as text and parsed here; a non-numeric tid throws
                // NumberFormatException.
                mPresenter.cancelColoct(Integer.parseInt(moduleBean.getTid()));
            } else {
                mPresenter.addColoct(Integer.parseInt(moduleBean.getTid()));
            }
        });
        //使用模板
        findViewById(R.id.tv_use).setOnClickListener(view -> useModule());
        findViewById(R.id.tv_buy_alipay).setOnClickListener(view -> {
            // paytype comes from the loaded price, which is why the tap waits for it.
            if (modulePrice != null)
                mPresenter.wakeUpAlipay(Integer.parseInt(moduleBean.getTid()), modulePrice.getPaytype());
        });
        findViewById(R.id.tv_buy_wechat).setOnClickListener(view -> {
            if (modulePrice != null)
                mPresenter.wakeUpWechatPay(Integer.parseInt(moduleBean.getTid()), modulePrice.getPaytype());
        });
        //开通会员
        findViewById(R.id.tv_open_vip).setOnClickListener(view ->
                startActivityForResult(new Intent(this, PayActivity.class), REQUEST_CODE_VIP));
    }

    /**
     * 可用的模板直接使用；未登录先登录，已登录显示单独购买（价格来自服务器）与开通会员
     */
    private void useModule() {
        // ModuleData decides whether this template may be used now.
        if (ModuleData.curModuleCanUse(moduleBean)) {
            // getCallingActivity is non-null only when this screen was started for a result; the
            // caller then just gets RESULT_OK.
            if (getCallingActivity() != null) {
                setResult(RESULT_OK);
            } else {
                // Saved as the current template before the input screen opens; a gif category
                // opens the dynamic QR type, and any other category the normal one.
                ModuleData.saveModuleBean(moduleBean);
                InputQrcodeContentActivity.startInputContentActivity(this,
                        ModuleData.type() == ModuleData.MODULE_CLASSFY_gif
                                ? InputQrcodeContentActivity.QRCODE_TYPE_DYNAMIC
                                : InputQrcodeContentActivity.QRCODE_TYPE_NORMAL);
            }
            finish();
        } else if (UserData.userNoLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
        } else {
            // The panel shows before the price arrives; getPriceSuccess then fills in the price
            // and enables the buy taps.
            linBuy.setVisibility(View.VISIBLE);
            showLoading();
            mPresenter.requestModulePrice();
        }
    }

    @Override
    public void getPriceSuccess(VipPriceBean priceBean) {
        modulePrice = priceBean;
        if (priceBean != null) tvPrice.setText(priceBean.getMoney());
    }

    @Override
    public void getPriceSuccess(List<VipPriceBean> priceBean) {
    }

    @Override
    public void addSuccess(boolean isSucess) {
        // Only a confirmed add updates the local flag and icon; the post text is "collect-" plus
        // the tid, e.g. "collect-12".
        if (isSucess) {
            moduleBean.setIscollect(1);
            ivCollect.setSelected(true);
            EventBus.getDefault().post(new EventBusBean<>("SINGLE_MODULE_STATE_CHANGE", "collect-" + moduleBean.getTid()));
        }
    }

    @Override
    public void cancelSuccess(boolean isSucess) {
        // Mirrors addSuccess with the "cancelCollect-" prefix.
        if (isSucess) {
            moduleBean.setIscollect(0);
            ivCollect.setSelected(false);
            EventBus.getDefault().post(new EventBusBean<>("SINGLE_MODULE_STATE_CHANGE", "cancelCollect-" + moduleBean.getTid()));
        }
    }

    @Override
    public void alipaySuccess(AlipayBean bean) {
        if (bean == null) {
            showToast(getString(R.string.label_pay_fail));
            return;
        }
        // payV2 blocks while the payment sheet runs, so it is called on an io thread and its
        // result is read on the main thread; the subscription goes to addSubscribe.
        addSubscribe(Observable.fromCallable(() -> new PayResult(new PayTask(this).payV2(bean.getPaystring(), true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Status "9000" leads to buySuccess, "6001" to the cancel toast, and any other
                    // status or an error to the failure toast.
                    if ("9000".equals(result.getResultStatus())) {
                        buySuccess();
                    } else if ("6001".equals(result.getResultStatus())) {
                        showToast(getString(R.string.label_pay_cancel));
                    } else {
                        showToast(getString(R.string.label_pay_fail));
                    }
                }, throwable -> showToast(getString(R.string.label_pay_fail))));
    }

    @Override
    public void wechatSuccess(WechatPayArrayBean bean) {
        if (bean == null || bean.getPay_array() == null) {
            showToast(getString(R.string.label_pay_fail));
            return;
        }
        // false means the request could not be sent; otherwise the outcome arrives later through
        // wechatPayReceiver.
        if (!PayActivity.sendWechatPay(this, bean.getPay_array())) {
            showToast(getString(R.string.label_pay_fail));
        }
    }

    /**
     * 模板购买成功：通知列表，返回调用方
     */
    private void buySuccess() {
        // The local copy is marked bought before the post, and the tid is appended to "pay-".
        moduleBean.setIsbuy(1);
        showToast(getString(R.string.label_pay_success));
        EventBus.getDefault().post(new EventBusBean<>("SINGLE_MODULE_STATE_CHANGE", "pay-" + moduleBean.getTid()));
        linBuy.setVisibility(View.GONE);
        // With no caller waiting for a result, the screen stays open so the user can tap use.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE_VIP) {
            //开通会员后模板可用
            linBuy.setVisibility(View.GONE);
            // useModule checks again; if the template still can't be used, the panel reopens and
            // the price is fetched again.
            useModule();
        }
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean userInfoBean) {
    }

    @Override
    public void getPayConfigSuccess(PayConfigBean payConfigBean) {
    }

    @Override
    public void rechargeActiveSuccess(RechargeActiveBean bean) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatPayReceiver);
        super.onDestroy();
    }
}
