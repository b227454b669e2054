package app.barcode.event

/**
 * 内容列表页面使用的事件
 */
sealed class ContentEvent {

    /**
     * 刷新成功
     */
    data object RefreshSuccess : ContentEvent()

    /**
     * 加载更多成功
     */
    data object LoadMoreSuccess : ContentEvent()

    /**
     * 点击公众号
     */
    data class OfficialAccount(val content: String): ContentEvent()

    /**
     *  Toast
     * */
    data class ShowToast(val message: String) : ContentEvent()
}
