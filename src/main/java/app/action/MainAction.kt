/*
 * Declares each request as a typed value: objects for requests without input, and data classes for
 * requests carrying a page, an id, a menu flag, scanned text, or a Context with an image Uri or an
 * image list whose entries may be null.
 */
package app.action

import android.content.Context
import android.net.Uri
import app.model.UploadStatusBean

/**
 * Sealed, so a when over MainAction can cover every subtype without an else branch; data classes
 * compare by fields, so equal page or id values make equal actions.
 */
sealed class MainAction {

    /**
     * 检查版本
     */
    data object CheckVersion : MainAction()

    /**
     * 获取QQ群码
     */
    data object GetQQGroupCode : MainAction()

    /**
     * 隐私政策
     */
    data object PrivacyPolicy : MainAction()

    /**
     * 用户协议
     */
    data object UserAgreement : MainAction()

    /**
     * 我的选项列表
     */
    data object MineOptionList : MainAction()

    /**
     * 消息刷新数据
     */
    data object MessageRefresh : MainAction()

    /**
     * 消息加载更多分页数据
     */
    data class MessageLoadMore(val page: Int) : MainAction()

    /**
     * 获取消息列表
     */
    data class GetMessageList(val page: Int) : MainAction()

    /**
     * 获取消息详情
     */
    data class GetMessageDetails(val id: Int) : MainAction()

    /**
     * 删除某条消息
     */
    data class MessageDelete(val id: Int) : MainAction()

    /**
     * 获取分享配置
     */
    data object GetShareConfig : MainAction()

    /**
     * 修改底部菜单显示状态
     */
    data class ChangeMenu(val isShow: Boolean) : MainAction()

    /**
     * 更新或添加扫描历史记录
     */
    data class AddScanRecord(val content: String) : MainAction()

    /**
     * 获取用户信息
     */
    data object GetUserInfo : MainAction()

    /**
     * 图片上传
     */
    data class UploadImage(
        val context: Context, val uri: Uri, val index: Int
    ) : MainAction()

    /**
     * 提交反馈
     */
    data class SubmitFeedback(
        val context: Context, val imageArray: List<UploadStatusBean?>
    ) : MainAction()
}
