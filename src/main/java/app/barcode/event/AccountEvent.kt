package app.barcode.event

/**
 * 账号页面相关事件
 */
sealed class AccountEvent {

    /**
     * 刷新剩余次数成功
     */
    data class RefreshFreeTimeSuccess(val count: Int) : AccountEvent()

    /**
     * 刷新剩余次数失败
     */
    data object RefreshFreeTimeFailed : AccountEvent()

    /**
     * 登录成功
     */
    data object LoginSuccess : AccountEvent()

    /**
     * 退出登录成功
     */
    data object LogoutSuccess : AccountEvent()

    /**
     * 注销账号温馨提示
     */
    data object CancelAccountTip : AccountEvent()

    /**
     * Toast
     */
    data class ShowToast(val message: String): AccountEvent()
}
