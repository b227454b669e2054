package app.wechat

/**
 * 微信支付 appId：发起支付时写入，支付结果回调页 WXPayEntryActivity 用它创建 IWXAPI。
 */
object WechatConfig {
    /**
     * Must be set before WXPayEntryActivity runs. JvmField exposes it to Java as a plain static
     * field.
     */
    @JvmField
    var appId: String = ""
}
