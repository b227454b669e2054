/*
 * Immutable state combining options, user info, group code, an upload URL, a message list with its
 * total and one message's details.
 */
package app.state

import androidx.compose.runtime.snapshots.SnapshotStateList
import model.MessageBean as Message
import app.model.MineOptionBean
import app.model.QQGroupBean
import app.storage3.UserInfo
import java.io.Serializable

data class MineViewState(
    val mineOptionList:SnapshotStateList<MineOptionBean> = SnapshotStateList(),
    val userInfoState: UserInfo = UserInfo(),
    val qqGroupCode: QQGroupBean = QQGroupBean(),
    val uploadImageUrl : String = "",
    val messageList: List<Message> = SnapshotStateList(),
    val messageTotal: Int = 0,
    val messageDetails: Message = Message()
) : Serializable
