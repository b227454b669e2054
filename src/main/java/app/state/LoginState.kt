/*
 * Immutable state value whose fields default to false, empty strings or a new UserInfo, changed
 * through copy().
 */
package app.state

import app.storage3.UserInfo
import java.io.Serializable

data class LoginState(
    val verifyCodeState: Boolean = false,
    val loginFailedState: String = "",
    val userInfoState: UserInfo = UserInfo(),
    val cancelAccountTip:String = ""
) : Serializable
