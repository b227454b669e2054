/*
 * Receives WeChat payment results and relays them inside the app. Both onCreate and onNewIntent
 * pass the launching Intent to the IWXAPI, which calls back onReq or onResp. onResp turns a pay
 * response into a local broadcast carrying success and message extras and then closes the
 * activity.
 */
package com.ellano.qrcodeapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ellano.qrcodeapp.R;

import app.wechat.WechatConfig;

/**
 * @des  微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // onNewIntent reuses this object, so it must exist before any new intent arrives.
        wxApi = WXAPIFactory.createWXAPI(this, WechatConfig.appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest launch when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are ignored and do not finish the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("wechat_pay_result");
            // errCode 0 maps to success and -2 to user cancellation; any other code is reported as
            // a failure.
            if (String.valueOf(baseResp.errCode).equals("0")) {
                intent.putExtra("success", true);
                intent.putExtra("message", "支付成功");
            } else if (String.valueOf(baseResp.errCode).equals("-2")) {
                intent.putExtra("success", false);
                intent.putExtra("message", "您已经取消了支付");
            } else {
                intent.putExtra("success", false);
                intent.putExtra("message", "支付失败");
            }
            // Only receivers registered through LocalBroadcastManager for the action
            // wechat_pay_result in this process get the result.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
