package app.model

/**
 * 支付宝 payV2 返回结果；resultStatus 为 9000、8000、6004 时去查询订单，6001 取消，4000 失败。
 */
class PayResult(rawResult: Map<String, String>?) {
    /**
     * Null when rawResult is null or has no resultStatus key.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
}
