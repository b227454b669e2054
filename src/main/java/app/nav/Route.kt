package app.nav

/**
 * 页面路由配置
 */
sealed class Route(
    val route: String
) {
    /** 消息页面 */
    object MessageRoute : Route("message")

    /** 二维码扫码页面 */
    object QrcodeScanPageRoute : Route("qrcode_scan_page")

    /** 首页 */
    object HomeRoute : Route("home")

    /** 制作海报页面 */
    object MakePosterRoute : Route("make_poster")


    /** 海报预览页面 */
    object MakePosterPreviewRoute : Route("make_poster_preview")

    /** 静态二维码制作页面 */
    object MakeStaticQrcodeRoute : Route("make_static_qrcode")

    /** 二维码制作结果页面 */
    object MakeQrcodeResultRoute : Route("make_qrcode_result")

    /** 模板搜索页面 */
    object TemplateSearchRoute : Route("template_search")

    /** 模板收藏页面 */
    object TemplateCollectRoute : Route("template_collect")

    /** 模板详情页面 */
    object TemplateDetailsRoute : Route("template_details")

    /** 模板选择功能页面 */
    object TemplateOptionRoute : Route("template_option")

    /** 条形码输入页面 */
    object BarCodeInputRoute : Route("bar_code_input")

    /** 条形码美化页面 */
    object BarCodeBeautyRoute : Route("bar_code_beauty")

    /** 历史详情页面 */
    object HistoryDetailsRoute : Route("history_details")

    /** 制作历史页面 */
    object HistoryMakeRoute : Route("history_make")


    /** 扫码历史页面 */
    object HistoryScanRoute : Route("history_scan")

    /** 条形码记录详情页面 */
    object BarCodeRecordDetailsRoute : Route("bar_code_record_details")

    /** 扫描美化页面 */
    object ScanBeautyRoute : Route("scan_beauty")

    /** 消息详情页面 */
    object MessageDetailsRoute : Route("message_details")

    /** 扫码统计页面 */
    object ScanStatisticsRoute : Route("scan_statistics")


    /** 会员中心 */
    object VipCenterRoute : Route("vip_center")

    /** 设置页面 */
    object SettingRoute : Route("setting")

    /** 活码自定义页面 */
    object LiveCodeCustomRoute : Route("live_code_custom")

    /** 活码检查页面 */
    object LiveCodeCheckRoute : Route("live_code_check")


    /** 帮助中心 */
    object HelpCenterRoute : Route("help_center")

    /** 关于我们 */
    object AboutUsRoute : Route("about_us")

    /** 意见反馈 */
    object FeedbackRoute : Route("feedback")

    /** 协议页面 */
    object AgreementRoute : Route("agreement")

    /** web页面 */
    object WebViewRoute : Route("web_view")


    /** H5二维码页面 */
    object H5QrcodePageRoute : Route("h5qrcode_page")


    /** H5二维码详情页面 */
    object H5QrcodeDetailsRoute : Route("h5qrcode_details")
    /** H5二维码编辑页面 */
    object H5QrcodeEditRoute : Route("h5qrcode_edit")

    /** H5二维码音乐页面 */
    object H5QrcodeMusicRoute : Route("h5qrcode_music")

    /** 拖拽裁剪矩形页面 */
    object DraggableCropRectangleRoute : Route("draggable_crop_rectangle")


    /** 拖拽裁剪图片页面 */
    object DraggableCropImageRoute : Route("draggable_crop_image")

    /** 美化创建页面 */
    object BeautifyCreateRoute : Route("beautify_create")

    /** 扫码结果页面 */
    object QrcodeScanResultRoute : Route("qrcode_scan_result")

}
