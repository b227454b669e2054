/*
 * Serializable record of one user's session token, profile, VIP expiry and size and time limits,
 * defaulting to not logged in.
 */
package app.storage3

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UserInfo : Serializable {
    var token = ""
    var user_type = 0
    var nickname = ""
    var avatar = ""
    var userid: Long = 0
    var logintype = ""
    var vip_expires_time: Long = 0
    var file_size = 20
    var video_size = 50
    var video_time = 0
    var audio_time = 0
    var is_login = false
}
