package com.ellano.qrcodeapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @des 接受微信分享结果的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
