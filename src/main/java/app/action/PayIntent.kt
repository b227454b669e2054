package app.action

/**
 * 支付相关请求，PayViewModel.dispatchAction 的 when 覆盖每一种。
 */
sealed class PayIntent {

    //获取vip价格
    data object GetVipPrice : PayIntent()

    /**
     * tid 小于0时不传
     */
    data class GetAliPayConfig(val payType: Int, val tid: Int) : PayIntent()

    /**
     * Same rule as GetAliPayConfig: a tid below 0 is left out of the request.
     */
    data class GetWechatPayConfig(val payType: Int, val tid: Int) : PayIntent()

    //查询订单状态
    data class QueryOrderStatus(val goodsId: String) : PayIntent()

    //刷新会员信息
    data object RefreshUserInfo : PayIntent()
}
