/*
 * Closed set of account actions that a `when` can match exhaustively; only the two verify-code
 * actions carry data.
 */
package app.action

sealed class AccountAction {
    data class GetVerifyCode(val mobile: String) : AccountAction()

    /**
     * Because the code is an Int, any leading zeros are not kept.
     */
    data class LoginVerifyCode(val mobile: String, val code: Int) : AccountAction()

    data object LogOut : AccountAction()

    data object RefreshFreeTimes : AccountAction()

    data object CancelAccount : AccountAction()

    data object GetCancelAccountTip : AccountAction()

}
