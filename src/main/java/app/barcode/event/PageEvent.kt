package app.barcode.event

import app.model.VersionBean

/**
 * 各页面跳转事件操作
 */
sealed class PageEvent {
    /**
     * 刷新用户信息
     */
    data object RefreshUserinfo : PageEvent()

    /**
     * 提交反馈成功
     */
    data object FeedbackSubmitSuccess : PageEvent()
    /**
     * 请求版本信息成功
     */
    data class VersionInfo(val version: VersionBean): PageEvent()

    /**
     * 上传图片返回
     */
    data class UploadImageStatus(val isSuccess: Boolean, val index: Int): PageEvent()

    /**
     * 用户协议路径
     */
    data class UserAgreementPath(val url: String): PageEvent()

    /**
     * 隐私政策路径
     */
    data class PrivacyPolicyPath(val url: String): PageEvent()

    /**
     * 分享配置接收成功
     */
    data class ShareConfigSuccess(val url: String, val title: String, val content: String): PageEvent()

    /**
     * 获取QQ群聊配置
     */
    data class QQGroupConfig(val isShow: Boolean): PageEvent()
    /**
     * Toast
     */
    data class ShowToast(val message: String): PageEvent()

    /**
     * 消息刷新
     */
    data object MessageRefresh: PageEvent()
    /**
     * 消息加载更多
     */
    data object MessageLoadMore: PageEvent()
}
