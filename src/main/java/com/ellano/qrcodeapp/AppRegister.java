/*
 * Registers the WeChat app id with the WeChat SDK whenever this receiver gets a broadcast,
 * creating a fresh API handle for each registration.
 */
package com.ellano.qrcodeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 收到广播时向微信注册 AppId
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(Const.WECHAT_PAY_APP_ID);
    }
}
