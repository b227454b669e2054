/*
 * Stand-in for the app's server (the V5 API reached at "/?s=V5.<Module>.<Action>"), which can't be
 * had. A small HTTP server bound to 127.0.0.1 that keeps its data in memory and answers with the
 * app's own beans wrapped in BaseResult {data, ret, msg}, as JSON (the app's converter sends the
 * request parameters as a JSON object). ret 200 is success; an action it doesn't serve answers
 * ret 400. Point the app at it with the system property qrcodeapp.api.url (see RetrofitClient).
 * The older screens post forms (application/x-www-form-urlencoded) naming the action in the field
 * "service" (V4) or "s" (Api.Ad); point them at it with qrcodeapp.legacy.url.
 *
 * Serves: V5.Ad.Index, V5.Home.Banner, V5.Qrtemplate.QrTplList, V5.Qrtemplate.QrTplListNew,
 * V5.Qrtemplate.Search, V5.Qrtemplate.QrTplDetail, V5.Usercenter.GetUserInfo, V5.Pay.Orderstatus,
 * V5.Qq.QqGroup, V5.Home.ShareUrl;
 * older screens: V4.Time.Index, V4.Activity.free, V4.Activity.icon, Api.Ad.index,
 * V4.Qrtemplate.QrTplList, V4.Usercenter.GetUserInfo, V4.Qq.QqGroup, App.App.index, V4.Update.Index,
 * V4.User.GetCode, V4.User.UserLogin, V4.Usercenter.Logout, V4.Feedback.AddFeedback, V4.Qq.Index;
 * older pay screen: V3.Pay.Price, V4.Pay.PayConfig, V4.Activity.Recharge, V4.Payway.AlipayNew,
 * V4.Payway.WechatNew (orders start unpaid; [StandInServer.markPaid] stands for the payment notice).
 * Making and beautifying codes: V4.Wxqrcode.GetContent, V4.Qrmake.AddMakeRecord, V4.Qrmake.EditMakeRecord
 * (records kept in [StandInServer.makeRecords]), V4.Qrbgimg.BgimgList, V4.Qrlogo.QrLogoList,
 * V4.Qrtemplate.UsageCount.
 * Live codes (older vip screens): V4.Livecode.FreeTimes, V4.Livecode.LiveCodeUsed, V4.Livecode.AddLiveCode,
 * V4.Livecode.UpdateLiveCode, V4.Livecode.Info (what a scanned live code shows) and V4.Upload.UploadFile
 * (multipart); GET /uploads/<id>/<name> returns an uploaded file.
 * Live codes (Compose screens): V5.Livecode.FreeTimes, V5.Upload.UploadFile, V5.Upload.UploadImg, V5.Upload.BatchUploadFile,
 * V5.Qrmake.AddMakeRecord, V5.LivecodeNew.AddMaterial/EditMaterial/AddLiveCode/UpdateLiveCode/Preview/LivecodeInfo
 * (the same live codes, free counts and uploads as the older screens).
 * blessing (H5) screens: V4.Qrexpress.QrExpressList, V4.Qrexpress.QrMusicList, V4.Qrexpress.QrExpressLink.
 * blessing (H5) screens: V4.Qrexpress.QrExpressList, V4.Qrexpress.QrMusicList, V4.Qrexpress.QrExpressLink;
 * the same templates, music and pages for V5.Qrexpress.QrExpressList, QrExpressDetail, QrMusicList and
 * QrExpressLink, with V5.Upload.UploadFile and V5.Upload.UploadImg.
 * Records (older record list and detail): V4.Qrmake.QrMakeList, V4.Qrmake.QrDetail, V4.Qrmake.DelQrRecord,
 * V4.Qrmake.DelQrRdBatch, V4.Qrmake.QrMakeRemark, V4.Qrmake.ToLiveCode, V4.Qrscan.QrScanList,
 * V4.Qrscan.DelQrScan, V4.Qrscan.DelQrScanBatch; older search and template
 * detail: V4.Qrtemplate.search, V4.Qrtemplate.QrTplDetail.
 * Also V4.Upload.UploadImg (as UploadFile), V3.Pay.SingleTpl (the single-template price), GET /bless/<n>
 * (the blessing page a QrExpressLink names) and GET /?service=V4.Help.Index (the older help page).
 * Mine pages: V5.Feedback.AddFeedback (sharing [StandInServer.feedbacks] with V4), V5.Upload.UploadFile,
 * V5.Notice.NoticeList, V5.Notice.Detail, V5.Notice.Delete (messages in [StandInServer.notices]),
 * V5.Update.Index (the V4 update), V5.Yinsi.Agreement, V5.Yinsi.Explain.
 * Account and pay (V5): V5.User.GetCode (the code it "sends" is kept in [StandInServer.smsCodes]),
 * V5.User.UserLogin, V5.Usercenter.LoginOut, V5.Usercenter.LogoutWarn, V5.Usercenter.Logout,
 * V5.Livecode.FreeTimes, V5.Pay.VipPrice, V5.Pay.PayConfig, V5.Payway.Alipay, V5.Payway.Wechat
 * (unpaid orders, as the older pay screen's).
 * Barcodes: V5.Bartemplate.BarTplList, V5.Bartemplate.BarTplDetail, V5.Bartemplate.UsageCount,
 * V5.Barbgimg.BgimgList, V5.Upload.UploadFile, V5.BarMake.AddMakeRecord (records kept in
 * [StandInServer.barMakeRecords]), V5.Pay.SingleTpl.
 * History (same records): V5.Qrmake.QrMakeList, QrDetail, QrMakeRemark, DelQrRecord, DelQrRdBatch,
 * QrMakeExpiresTime, ScanStatistics (live-code scans counted from V4.Livecode.Info), V5.BarMake.BarMakeList,
 * BarDetail, BarMakeRemark, DelBarRecord, DelBarRdBatch (records in [StandInServer.barMakeRecords]),
 * V5.Qrscan.QrScanList, DelQrScanBatch.
 * Static codes and the beautify result page (V5, same stores as the older screens): V5.Wxqrcode.GetContent,
 * V5.Qrtemplate.UsageCount, V5.Qrbgimg.BgimgList, V5.Qrmake.AddMakeRecord, V5.Qrmake.ToLiveCode.
 * Templates: V5.Collection.AddCollect, V5.Collection.DelCollect, V5.Collection.CollectList,
 * V5.Collection.DelCollectBatch (per user in [StandInServer.collects]), V5.Pay.PayConfig, V5.Pay.SingleTpl.
 * A new action is one method plus one line in [StandInServer.actions].
 *
 * Start: java -cp <app classes + gson + kotlin-stdlib> server.StandInServer [port]
 * (no port or 0: a free port; the address is printed).
 */
package server

import admodel.AdCodes
import admodel.AdIndexBean
import app.model.BackgroundBean
import app.model.BannerBean
import app.model.BarCodeTemplateBean
import app.model.H5QrcodeBean
import app.model.H5QrcodeMusicBean
import app.model.H5QrcodeResultBean
import app.model.PayConfig
import app.model.PayConfigBean
import app.model.PayStatusBean
import app.model.QQGroupBean
import app.model.ShareConfigBean
import app.model.TemplateBean
import app.model.UrlBean
import app.model.TemplatePayBean
import app.model.VersionBean
import app.model.VipPrivilegeBean
import app.paging.BaseListResult
import app.paging.BaseResult
import app.payment.AlipayBean
import app.payment.WechatPayBean
import app.storage3.UserInfo
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import model.VipPriceBean

class StandInServer(port: Int = 0) {

    /** 接口出错：ret 为返回码，message 为提示 */
    class Failure(val ret: Int, message: String) : Exception(message)

    /** 旧版广告位配置（Api.Ad.index）：show 为 0 时不展示，data 为后台配置的轮播图 */
    data class LegacyAd(val show: Int, val data: List<LegacyAdImage> = emptyList())

    /** 轮播图：extra 为 vip 打开会员页，html 打开 url，其它按 title 搜索模板；sort 大的在前 */
    data class LegacyAdImage(val img: String, val url: String, val title: String, val extra: String, val sort: Int)

    /** 精选应用 */
    data class FeaturedApp(val pic: String, val url: String)

    /** 请求参数：地址栏参数加上请求体（JSON 或表单） */
    class Params(private val values: Map<String, Any?>) {
        fun int(name: String, default: Int): Int = long(name, default.toLong()).toInt()

        fun long(name: String, default: Long): Long = when (val value = values[name]) {
            is Number -> value.toLong()
            is String -> value.toBigDecimalOrNull()?.toLong() ?: default
            else -> default
        }

        /** JSON 里的整数（Gson 读成 Double）不带小数点，如 id 5 为 "5" */
        fun string(name: String): String =
            values[name]?.let { if (it is Double && it % 1.0 == 0.0) it.toLong() else it }?.toString().orEmpty()

        /** perfect：请求里的全部字段名 */
        fun names(): Set<String> = values.keys
        /** vip：上传的文件（multipart 的文件部分） */
        fun file(name: String): UploadedFile? = values[name] as? UploadedFile
        /** mine：同名的多个文件（如 imgs[]） */
        fun files(name: String): List<UploadedFile> = (values[name] as? List<*>).orEmpty().filterIsInstance<UploadedFile>()
    }

    /** 意见反馈：userid 为 0 表示未登录用户；contact 为联系方式，images 为附带的图片 */
    data class Feedback(val userid: Long, val content: String, val contact: String = "", val images: List<UploadedFile> = emptyList())

    /** QQ群：key 为加群用的 key，full 为群已满 */
    class QqGroup(val key: String, var full: Boolean = false)

    private val gson = Gson()
    private val random = java.security.SecureRandom()
    private val http: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    // ---- 内存中的数据 ----
    val adConfigs = mutableListOf<AdIndexBean>()
    val banners = mutableListOf<BannerBean>()
    val templates = mutableListOf<TemplateBean>()
    /** userid -> 用户 */
    val users = mutableMapOf<Long, UserInfo>()
    /** goods_id -> 订单支付状态（1 为已支付）；订单由调用方放入 */
    val orders = mutableMapOf<String, Int>()
    /** 按顺序排列的QQ群 */
    val qqGroups = mutableListOf<QqGroup>()
    /** 个人中心是否展示「一键加群」 */
    var qqGroupShown = true
    /** 分享给好友的链接、标题与文案；url 为空表示未开启分享 */
    var shareConfig = ShareConfigBean()
    /** 旧版广告位 position -> 配置；没有配置的广告位不展示 */
    val legacyAds = mutableMapOf<Int, LegacyAd>()
    /** 全部模板免费（V4.Activity.free） */
    var allTemplatesFree = false
    /** 桌面图标编号（V4.Activity.icon） */
    var appLogo = 0
    val featuredApps = mutableListOf<FeaturedApp>()
    /** 版本更新：type 为 0 时不提示 */
    var update = VersionBean()
    /** 新版本号（旧版更新按它给安装包命名，请求的 versioncode 不低于它时不提示） */
    var updateVersionCode = 0
    /** 单独购买一个模板的价格（旧版模板详情），下单时与会员套餐一样按 paytype 取 */
    var singleTemplatePrice = VipPriceBean()
    /** 帮助中心的问答 */
    val helpItems = mutableListOf<app.model.HelpBean>()
    /** 会员套餐（旧版开通会员页），下单时按 paytype 取 */
    val vipPrices = mutableListOf<VipPriceBean>()
    /** 支付方式开关：show 为 1 时显示 */
    var payConfig = PayConfigBean(PayConfig(1, "支付宝"), PayConfig(1, "微信"))
    /** 充值活动剩余时间（小时:分钟）；为空表示没有活动 */
    var rechargeTimeshow = ""
    /** goods_id -> 下单的用户 */
    val orderUsers = mutableMapOf<String, Long>()
    /** goods_id -> 单个模板的订单所买模板的 tid */
    val orderTemplates = mutableMapOf<String, Int>()
    /** userid -> 单独买下的模板 tid */
    val boughtTemplates = mutableMapOf<Long, MutableSet<Int>>()
    private var orderSeq = 0
    /** 手机号 -> 已发出（短信）且未用过的验证码 */
    val smsCodes = mutableMapOf<String, String>()
    /** 手机号 -> userid（验证码登录建的账号） */
    val phoneAccounts = mutableMapOf<String, Long>()
    val feedbacks = mutableListOf<Feedback>()
    /** 客服QQ号（V4.Qq.Index） */
    var serviceQq = ""
    /** account：注销提醒页的地址（V5.Usercenter.LogoutWarn）；为空时不显示提醒入口 */
    var cancelAccountTipUrl = ""
    /** pay：会员特权说明（V5.Pay.VipPrice） */
    val vipPrivileges = mutableListOf<VipPrivilegeBean>()

    private val actions: Map<String, (Params) -> Any?> = mapOf(
        "V5.Ad.Index" to ::adIndex,
        "V5.Home.Banner" to ::homeBanner,
        "V5.Qrtemplate.QrTplList" to ::qrTplList,
        "V5.Qrtemplate.QrTplListNew" to ::qrTplListNew,
        "V5.Qrtemplate.Search" to ::qrTplSearch,
        "V5.Qrtemplate.QrTplDetail" to ::qrTplDetail,
        "V5.Usercenter.GetUserInfo" to ::getUserInfo,
        "V5.Pay.Orderstatus" to ::orderStatus,
        "V5.Qq.QqGroup" to ::qqGroup,
        "V5.Home.ShareUrl" to ::shareUrl,
        "V4.Time.Index" to ::timeIndex,
        "V4.Activity.free" to ::activityFree,
        "V4.Activity.icon" to ::activityIcon,
        "Api.Ad.index" to ::legacyAdIndex,
        "V4.Qrtemplate.QrTplList" to ::qrTplListV4,
        "V4.Usercenter.GetUserInfo" to ::getUserInfo,
        "V4.Qq.QqGroup" to ::qqGroup,
        "App.App.index" to ::appIndex,
        "V4.Update.Index" to ::updateIndexV4,
        "V3.Pay.Price" to ::vipPrice,
        "V4.Pay.PayConfig" to ::legacyPayConfig,
        "V4.Activity.Recharge" to ::rechargeActive,
        "V4.Payway.AlipayNew" to ::alipayOrder,
        "V4.Payway.WechatNew" to ::wechatOrder,
        "V4.User.GetCode" to ::getCode,
        "V4.User.UserLogin" to ::userLogin,
        "V4.Usercenter.Logout" to ::logout,
        "V4.Feedback.AddFeedback" to ::addFeedback,
        "V4.Qq.Index" to ::serviceQqIndex,
        // perfect：制作、美化二维码
        "V4.Wxqrcode.GetContent" to ::weixinPublicContent,
        "V4.Qrmake.AddMakeRecord" to ::addMakeRecord,
        "V4.Qrmake.EditMakeRecord" to ::editMakeRecord,
        "V4.Qrbgimg.BgimgList" to ::bgImgList,
        "V4.Qrlogo.QrLogoList" to ::logoImgList,
        "V4.Qrtemplate.UsageCount" to ::templateUsageCount,
        // vip：活码
        "V4.Livecode.FreeTimes" to ::liveCodeFreeTimes,
        "V4.Livecode.LiveCodeUsed" to ::liveCodeVipTimes,
        "V4.Livecode.AddLiveCode" to ::addLiveCode,
        "V4.Livecode.UpdateLiveCode" to ::updateLiveCode,
        "V4.Livecode.Info" to ::liveCodeInfo,
        "V4.Upload.UploadFile" to ::uploadFile,
        // edit: 祝福（H5）二维码
        "V4.Qrexpress.QrExpressList" to ::blessModuleList,
        "V4.Qrexpress.QrMusicList" to ::blessMusicList,
        "V4.Qrexpress.QrExpressLink" to ::blessLink,
        // h5code: H5（祝福）二维码，与旧版共用模板、音乐与生成的页面
        "V5.Qrexpress.QrExpressList" to ::v5QrexpressList,
        "V5.Qrexpress.QrExpressDetail" to ::v5QrexpressDetail,
        "V5.Qrexpress.QrMusicList" to ::v5QrexpressMusicList,
        "V5.Qrexpress.QrExpressLink" to ::v5QrexpressLink,
        "V5.Upload.UploadFile" to ::uploadFile,
        "V5.Upload.UploadImg" to ::uploadFile,
        "V5.Upload.BatchUploadFile" to ::batchUploadFile,
        // scan
        "V4.Qrscan.AddScanRecord" to ::addScanRecord,
        "V5.Qrscan.AddScanRecord" to ::addScanRecord,
        // records：生成与扫码记录，旧版模板搜索与详情
        "V4.Qrmake.QrMakeList" to ::qrMakeList,
        "V4.Qrmake.QrDetail" to ::qrMakeDetail,
        "V4.Qrmake.DelQrRecord" to ::delQrRecord,
        "V4.Qrmake.DelQrRdBatch" to ::delQrRecordBatch,
        "V4.Qrmake.QrMakeRemark" to ::qrMakeRemark,
        "V4.Qrmake.ToLiveCode" to ::qrMakeToLiveCode,
        "V4.Qrtemplate.search" to ::qrTplSearchV4,
        "V4.Qrtemplate.QrTplDetail" to ::qrTplDetail,
        "V4.Qrscan.QrScanList" to ::qrScanList,
        "V4.Qrscan.DelQrScan" to ::delQrScan,
        "V4.Qrscan.DelQrScanBatch" to ::delQrScanBatch,
        // 旧版页面补齐：上传图片、单个模板价格
        "V4.Upload.UploadImg" to ::uploadFile,
        "V3.Pay.SingleTpl" to ::singleTplPrice,
        // mine pages: feedback, messages, about us
        "V5.Feedback.AddFeedback" to ::v5FeedbackAddFeedback,
        "V5.Notice.NoticeList" to ::v5NoticeNoticeList,
        "V5.Notice.Detail" to ::v5NoticeDetail,
        "V5.Notice.Delete" to ::v5NoticeDelete,
        "V5.Update.Index" to ::updateIndex,
        "V5.Yinsi.Agreement" to ::v5YinsiAgreement,
        "V5.Yinsi.Explain" to ::v5YinsiExplain,
        // account + pay (V5): phone login, log out, cancel account, VIP prices and orders
        "V5.User.GetCode" to ::v5UserGetCode,
        "V5.User.UserLogin" to ::v5UserUserLogin,
        "V5.Usercenter.LoginOut" to ::v5UsercenterLoginOut,
        "V5.Usercenter.LogoutWarn" to ::v5UsercenterLogoutWarn,
        "V5.Usercenter.Logout" to ::logout,
        "V5.Livecode.FreeTimes" to ::liveCodeFreeTimes,
        "V5.Pay.VipPrice" to ::v5PayVipPrice,
        "V5.Pay.PayConfig" to ::legacyPayConfig,
        "V5.Payway.Alipay" to ::alipayOrder,
        "V5.Payway.Wechat" to ::wechatOrder,
        // barcode pages (bar_code_input, bar_code_beauty)
        "V5.Bartemplate.BarTplList" to ::barTplList,
        "V5.Bartemplate.BarTplDetail" to ::barTplDetail,
        "V5.Bartemplate.UsageCount" to ::barTplUsageCount,
        "V5.Barbgimg.BgimgList" to ::barBgimgList,
        "V5.BarMake.AddMakeRecord" to ::barAddMakeRecord,
        "V5.Pay.SingleTpl" to ::singleTpl,
        // history：制作历史（二维码、条形码）、扫描记录与活码扫码统计，和旧版记录共用数据
        "V5.Qrmake.QrMakeList" to ::v5QrmakeQrMakeList,
        "V5.Qrmake.QrDetail" to ::v5QrmakeQrDetail,
        "V5.Qrmake.QrMakeRemark" to ::v5QrmakeQrMakeRemark,
        "V5.Qrmake.DelQrRecord" to ::delQrRecord,
        "V5.Qrmake.DelQrRdBatch" to ::delQrRecordBatch,
        "V5.Qrmake.QrMakeExpiresTime" to ::v5QrmakeQrMakeExpiresTime,
        "V5.Qrmake.ScanStatistics" to ::v5QrmakeScanStatistics,
        "V5.BarMake.BarMakeList" to ::v5BarMakeBarMakeList,
        "V5.BarMake.BarDetail" to ::v5BarMakeBarDetail,
        "V5.BarMake.BarMakeRemark" to ::v5BarMakeBarMakeRemark,
        "V5.BarMake.DelBarRecord" to ::v5BarMakeDelBarRecord,
        "V5.BarMake.DelBarRdBatch" to ::v5BarMakeDelBarRdBatch,
        "V5.Qrscan.QrScanList" to ::v5QrscanQrScanList,
        "V5.Qrscan.DelQrScanBatch" to ::delQrScanBatch,
        // make：静态二维码与美化结果页（V5）
        "V5.Wxqrcode.GetContent" to ::v5WxqrcodeGetContent,
        "V5.Qrtemplate.UsageCount" to ::v5QrtemplateUsageCount,
        "V5.Qrbgimg.BgimgList" to ::v5QrbgimgBgimgList,
        "V5.Qrmake.AddMakeRecord" to ::addMakeRecord,
        "V5.Qrmake.ToLiveCode" to ::v5QrmakeToLiveCode,
        // 活码（新版）：单项与多项内容的活码，和旧版活码共用同一批活码、免费次数与上传的文件
        "V5.LivecodeNew.AddMaterial" to ::v5LivecodeNewAddMaterial,
        "V5.LivecodeNew.EditMaterial" to ::v5LivecodeNewEditMaterial,
        "V5.LivecodeNew.AddLiveCode" to ::v5LivecodeNewAddLiveCode,
        "V5.LivecodeNew.UpdateLiveCode" to ::v5LivecodeNewUpdateLiveCode,
        "V5.LivecodeNew.Preview" to ::v5LivecodeNewPreview,
        "V5.LivecodeNew.LivecodeInfo" to ::v5LivecodeNewLivecodeInfo,
        // templates：模板收藏、单个模板解锁（V5）
        "V5.Collection.AddCollect" to ::addCollect,
        "V5.Collection.DelCollect" to ::delCollect,
        "V5.Collection.CollectList" to ::collectList,
        "V5.Collection.DelCollectBatch" to ::delCollectBatch,
        // 旧版模板详情与「我的收藏」：与新版共用 collects
        "V4.Collection.AddCollect" to ::addCollect,
        "V4.Collection.DelCollect" to ::delCollect,
        "V4.Collection.CollectList" to ::collectListV4,
        "V4.Collection.DelCollectBatch" to ::delCollectBatch,
    )

    val port: Int get() = http.address.port
    val url: String get() = "http://127.0.0.1:$port"

    fun start(): StandInServer {
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        // vip：取回上传的文件
        http.createContext("/uploads/") { exchange -> exchange.use { serveUpload(it) } }
        // 祝福页（V4.Qrexpress.QrExpressLink 给出的链接）
        // h5code：生成的祝福页的数据
        http.createContext("/bless/") { exchange -> exchange.use { serveBlessing(it) } }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val raw = exchange.requestBody.readBytes()
        val body = raw.toString(Charsets.UTF_8)
        val values = HashMap<String, Any?>(query)
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val form = contentType.startsWith("application/x-www-form-urlencoded")
        if (form) {
            values.putAll(parseQuery(body))
        } else if (contentType.startsWith("multipart/form-data")) {
            values.putAll(parseMultipart(contentType, raw))
        } else if (body.isNotBlank()) {
            @Suppress("UNCHECKED_CAST")
            values.putAll(gson.fromJson(body, Map::class.java) as Map<String, Any?>)
        }
        val action = (values["s"] ?: values["service"])?.toString().orEmpty()
        // 旧版帮助中心是网页（WebView 直接打开）
        if (action == "V4.Help.Index") return sendPage(exchange, helpPage())
        val result: BaseResult<Any?> = try {
            val handler = actions[action] ?: throw Failure(400, "非法请求：接口 $action 不存在")
            synchronized(this) { BaseResult(handler(Params(values)), BaseResult.SUCCESS_CODE, "") }
        } catch (failure: Failure) {
            BaseResult(null, failure.ret, failure.message.orEmpty())
        }
        val bytes = gson.toJson(result).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }

    /** 按 page（从 1 起）和 limit 取一页；超出末页时 items 为空，total 总是全部条数 */
    private fun <T> page(list: List<T>, params: Params): BaseListResult<T> {
        val page = params.int("page", 1).coerceAtLeast(1)
        val limit = params.int("limit", 20).coerceAtLeast(1)
        val from = ((page - 1).toLong() * limit).coerceAtMost(list.size.toLong()).toInt()
        val to = minOf(from + limit, list.size)
        return BaseListResult(list.subList(from, to).toList(), list.size, page, limit)
    }

    private fun <T> whole(list: List<T>) = BaseListResult(list.toList(), list.size, 1, list.size)

    // ---- 广告 ----

    /** 广告位配置：全部广告位，客户端按广告位与启动方式取用 */
    private fun adIndex(params: Params) = whole(adConfigs)

    // ---- 首页 ----

    private fun homeBanner(params: Params) = whole(banners)

    // ---- 二维码模板 ----

    /** isbuy 为当前用户是否单独买下了它 */
    private fun sorted(list: List<TemplateBean>, params: Params) =
        list.sortedByDescending { it.sort }.map { if (it.tid in boughtBy(params)) it.copy(isbuy = 1) else it }

    /** 当前用户单独买下的模板 tid（游客或 token 不符时为空） */
    private fun boughtBy(params: Params): Set<Int> = boughtTemplates[users[params.long("userid", 0)]
        ?.takeIf { it.token.isNotEmpty() && it.token == params.string("token") }?.userid].orEmpty()

    /** classify：1 为热门（ishot），0 或不传为全部，其它为分类编号（category） */
    private fun qrTplList(params: Params): BaseListResult<TemplateBean> {
        val classify = params.int("classify", 0)
        val list = when (classify) {
            0 -> templates
            1 -> templates.filter { it.ishot == 1 }
            else -> templates.filter { it.category == classify }
        }
        return page(sorted(list, params), params)
    }

    /** 首页热门模板（新版接口，不分类） */
    private fun qrTplListNew(params: Params) = page(sorted(templates.filter { it.ishot == 1 }, params), params)

    private fun qrTplSearch(params: Params): BaseListResult<TemplateBean> {
        val keyword = params.string("keyword")
        return page(sorted(templates.filter {
            it.t_name.contains(keyword, true) || it.seokeyword.contains(keyword, true)
        }, params), params)
    }

    /** iscollect 为当前用户是否收藏了它（游客为 0），isbuy 为是否单独买下了它 */
    private fun qrTplDetail(params: Params): TemplateBean {
        val tid = params.int("tid", 0)
        val template = templates.firstOrNull { it.tid == tid } ?: throw Failure(400, "模板不存在")
        val user = users[params.long("userid", 0)]?.takeIf { it.token.isNotEmpty() && it.token == params.string("token") }
        return template.copy(iscollect = if (collects[user?.userid]?.contains(tid) == true) 1 else 0,
            isbuy = if (boughtTemplates[user?.userid]?.contains(tid) == true) 1 else template.isbuy)
    }

    /** 旧版模板列表：同一批模板、同样的分类，data 直接是这一页的列表 */
    private fun qrTplListV4(params: Params) = qrTplList(params).items

    // ---- 旧版启动页 ----

    /** 服务器时间（秒），客户端据此校正本机时间 */
    private fun timeIndex(params: Params) = mapOf("time" to System.currentTimeMillis() / 1000)

    private fun activityFree(params: Params) = mapOf("isfree" to if (allTemplatesFree) 1 else 0)

    private fun activityIcon(params: Params) = mapOf("logo" to appLogo)

    /** 一个广告位的配置 */
    private fun legacyAdIndex(params: Params) = legacyAds[params.int("position", 0)] ?: LegacyAd(0)

    private fun updateIndex(params: Params) = update

    // ---- 旧版“我的” ----

    private fun appIndex(params: Params) = featuredApps.toList()

    // ---- 用户中心 ----

    /** 当前用户：userid 与 token 须和登录时存下的一致，游客（userid 0）或 token 不符返回 401 */
    private fun getUserInfo(params: Params): UserInfo {
        val user = users[params.long("userid", 0)]
        if (user == null || user.token.isEmpty() || user.token != params.string("token")) {
            throw Failure(BaseResult.ERROR_CODE_401, "登录已失效，请重新登录")
        }
        return user
    }

    /** 旧版登录把手机号后接 6 位随机数再 Base64 后发送；取回手机号 */
    private fun phoneOf(params: Params): String {
        val raw = try {
            String(java.util.Base64.getDecoder().decode(params.string("phone")), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            ""
        }
        val phone = raw.dropLast(6)
        if (raw.length < 6 || phone.length != 11 || !phone.all { it.isDigit() }) throw Failure(400, "手机号格式不正确")
        return phone
    }

    /** 发短信验证码：6 位数字，同一手机号再次获取时旧码作废 */
    private fun getCode(params: Params) = sendCode(phoneOf(params), 6)

    private fun sendCode(phone: String, digits: Int): Map<String, Any> {
        smsCodes[phone] = (0 until digits).joinToString("") { random.nextInt(10).toString() }
        return mapOf("flag" to true)
    }

    /** 验证码登录：码对上后作废；手机号没有账号时新建（普通用户），每次登录换新 token */
    private fun userLogin(params: Params) = loginByCode(phoneOf(params), params)

    private fun loginByCode(phone: String, params: Params): UserInfo {
        val code = smsCodes[phone] ?: throw Failure(400, "请先获取验证码")
        if (params.long("code", -1) != code.toLong()) throw Failure(400, "验证码错误")
        smsCodes.remove(phone)
        val userid = phoneAccounts.getOrPut(phone) { (users.keys.maxOrNull() ?: 10000L) + 1 }
        val user = users.getOrPut(userid) {
            UserInfo().apply { this.userid = userid; nickname = phone.take(3) + "****" + phone.takeLast(4) }
        }
        user.token = java.util.UUID.randomUUID().toString().replace("-", "")
        user.logintype = "phone"
        user.is_login = true
        return user
    }

    /** 注销账号：校验登录后删除账号，手机号可重新注册 */
    private fun logout(params: Params): Map<String, Any> {
        val user = getUserInfo(params)
        users.remove(user.userid)
        phoneAccounts.values.remove(user.userid)
        return mapOf("flag" to true)
    }

    // ---- 客户服务 ----

    private fun addFeedback(params: Params): Map<String, Any> {
        val content = params.string("content").trim()
        if (content.isEmpty()) throw Failure(400, "请输入反馈内容")
        feedbacks += Feedback(params.long("userid", 0), content)
        return mapOf("msg" to "感谢您的反馈")
    }

    private fun serviceQqIndex(params: Params) = mapOf("qq" to serviceQq)

    // ---- 支付 ----

    private fun orderStatus(params: Params): PayStatusBean {
        val status = orders[params.string("goods_id")] ?: throw Failure(400, "订单不存在")
        return PayStatusBean(status)
    }

    private fun vipPrice(params: Params) = vipPrices.toList()

    private fun legacyPayConfig(params: Params) = payConfig

    private fun rechargeActive(params: Params) =
        mapOf("istype" to if (rechargeTimeshow.isEmpty()) 0 else 1, "timeshow" to rechargeTimeshow)

    /** 下单：须登录，paytype 为所选套餐（单个模板解锁时 tid 为所买的模板）；新订单未支付，goods_id 为订单号 */
    private fun createOrder(params: Params): Pair<String, VipPriceBean> {
        val user = getUserInfo(params)
        val single = VipPriceBean(title = singleTplPay.goodsName, money = singleTplPay.amount, paytype = singleTplPay.paytype)
        val price = (vipPrices + singleTemplatePrice + single).firstOrNull { it.paytype == params.int("paytype", -1) }
            ?: throw Failure(400, "套餐不存在")
        val goodsId = "order-${++orderSeq}"
        orders[goodsId] = 0
        orderUsers[goodsId] = user.userid
        if (price === single) orderTemplates[goodsId] = params.int("tid", 0)
        return goodsId to price
    }

    private fun alipayOrder(params: Params): AlipayBean {
        val (goodsId, price) = createOrder(params)
        return AlipayBean("out_trade_no=$goodsId&total_amount=${price.money}&subject=${price.title}", goodsId)
    }

    private fun wechatOrder(params: Params): Map<String, Any> {
        val (goodsId, _) = createOrder(params)
        val time = (System.currentTimeMillis() / 1000).toString()
        return mapOf(
            "pay_array" to WechatPayBean("", "", goodsId, time, goodsId, "Sign=WXPay", ""),
            "goods_id" to goodsId,
        )
    }

    /** 支付平台的到账通知：订单置为已支付；单个模板的订单让下单用户买下该模板，其它订单让下单用户成为会员 */
    fun markPaid(goodsId: String) = synchronized(this) {
        orders[goodsId] = 1
        val tid = orderTemplates[goodsId]
        if (tid != null) boughtTemplates.getOrPut(orderUsers.getValue(goodsId)) { mutableSetOf() }.add(tid)
        else users[orderUsers[goodsId]]?.user_type = 1
    }

    // ---- QQ群与分享 ----

    /** 取第一个未满的群；群都满了或没有群时 key 为空。isshow 为 "1" 时展示加群入口 */
    private fun qqGroup(params: Params) =
        QQGroupBean(qqGroups.firstOrNull { !it.full }?.key.orEmpty(), if (qqGroupShown) "1" else "0")

    private fun shareUrl(params: Params): ShareConfigBean {
        if (shareConfig.url.isEmpty()) throw Failure(400, "分享未开启")
        return shareConfig
    }

    /** 演示数据：main() 启动时装入，便于直接打开 app 浏览 */
    fun seedDemoData(): StandInServer {
        // 1: cold-start splash, 2: hot-start splash (type 1 = splash), platforms in order of priority
        adConfigs += AdIndexBean(position = 1, type = 1, is_show = 1, ad_type = arrayListOf(1, 2, 3), codes = AdCodes(elnoto_code = "1001", csj_code = "2001"))
        adConfigs += AdIndexBean(position = 2, type = 1, is_show = 1, show_num = 3, ad_type = arrayListOf(1, 2, 3), codes = AdCodes(elnoto_code = "1002", csj_code = "2002"))
        // 3: the ad watched before a beautified barcode is saved
        adConfigs += AdIndexBean(position = 3, is_show = 1, ad_type = arrayListOf(1, 2, 3), codes = AdCodes(elnoto_code = "1003", csj_code = "2003"))
        banners += BannerBean(1, 1, "开通会员", "", "", "")
        banners += BannerBean(2, 2, "生日模板", "生日", "", "")
        // names[i] is the category 2 + i: 2 搞笑/趣味, 3 个性, 4 节日, 5 表白, 6 生日, 7 动态
        val names = listOf("趣味", "个性", "节日", "表白", "生日", "动态")
        for (tid in 1..60) {
            val name = names[tid % names.size]
            templates += TemplateBean(
                id = tid, tid = tid, t_name = "$name 模板 $tid", seokeyword = name,
                sort = tid, category = 2 + tid % names.size, ishot = if (tid % 3 == 0) 1 else 0,
                need_vip = if (tid % 5 == 0) 1 else 0,
            )
        }
        qqGroups += QqGroup("demo-group-1", full = true)
        qqGroups += QqGroup("demo-group-2")
        shareConfig = ShareConfigBean("https://www.sample-site.example/", "二维码生成器", "美化二维码、活码，一键生成")
        notices += model.MessageBean(1, 1, "欢迎使用二维码生成器", "制作、美化二维码和活码，扫码记录随账号保存。", 1_700_000_000)
        userAgreementUrl = "https://www.sample-site.example/agreement.html"
        privacyPolicyUrl = "https://www.sample-site.example/privacy.html"
        seedBlessDemoData()
        singleTemplatePrice = VipPriceBean(id = 100, title = "单个模板", money = "3.00", paytype = 100)
        helpItems += app.model.HelpBean("怎么制作二维码？", "首页选择静态二维码，输入内容后点击生成。")
        helpItems += app.model.HelpBean("活码是什么？", "活码的内容可以随时修改，二维码图案不变。")
        return this
    }

    // ---- edit: 祝福（H5）二维码 ----

    /** 祝福模板：custom 为 1 时须上传自定义图片，url 为预览页 */
    data class BlessModule(val eid: Int, val img: String, val url: String, val custom: Int = 0, val need_vip: Int = 0,
                           val title: String = "", val need_music: Int = 1)

    /** 祝福音乐：mid 为数字编号的字符串，duration 为显示用时长 */
    data class BlessMusic(val mid: String, val m_name: String, val url: String, val singer: String, val duration: String)

    /** 生成的祝福页：mp3url 为背景音乐（曲库音乐或上传的音乐），datetime 为在一起的日子（秒） */
    data class Blessing(
        val eid: Int, val title: String, val yourName: String, val herName: String, val content: String,
        val datetime: Long, val mp3url: String, val templateImg: String,
    )

    /** 按 eid 从小到大排列的祝福模板 */
    val blessModules = mutableListOf<BlessModule>()
    /** 按 mid 从小到大排列的祝福音乐 */
    val blessMusics = mutableListOf<BlessMusic>()
    /** 已生成的祝福页，地址为 /bless/<序号>（从 1 起） */
    val blessings = mutableListOf<Blessing>()
    private val blessPageSize = 10

    /** 模板列表按 id 翻页：id 为上一页最后一个模板的 eid，0 为第一页；末页之后为空列表 */
    private fun blessModuleList(params: Params): List<BlessModule> {
        val after = params.int("id", 0)
        return blessModules.filter { it.eid > after }.take(blessPageSize)
    }

    /** 音乐列表同样按 id（上一页最后一首的 mid）翻页 */
    private fun blessMusicList(params: Params): List<BlessMusic> {
        val after = params.long("id", 0)
        return blessMusics.filter { it.mid.toLong() > after }.take(blessPageSize)
    }

    /**
     * 生成祝福页：id 为模板 eid，color 为曲库音乐的 mid（0 为不用曲库音乐，此时用 mp3url），
     * preview 为标题，content/pics 为双方昵称，filename 为祝福语，template_img 为自定义图片
     */
    private fun blessLink(params: Params): Map<String, String> {
        val module = blessModules.firstOrNull { it.eid == params.int("id", 0) } ?: throw Failure(400, "模板不存在")
        val words = params.string("filename")
        if (words.isBlank()) throw Failure(400, "请输入祝福语")
        val templateImg = params.string("template_img")
        if (module.custom == 1 && templateImg.isEmpty()) throw Failure(400, "请上传图片")
        val mid = params.long("color", 0)
        val mp3url = if (mid == 0L) params.string("mp3url")
        else blessMusics.firstOrNull { it.mid.toLong() == mid }?.url ?: throw Failure(400, "音乐不存在")
        blessings += Blessing(
            module.eid, params.string("preview"), params.string("content"), params.string("pics"), words,
            params.long("datetime", 0), mp3url, templateImg,
        )
        return mapOf("url" to "$url/bless/${blessings.size}")
    }

    /** 祝福模板与音乐的演示数据 */
    private fun seedBlessDemoData() {
        for (eid in 1..24) {
            blessModules += BlessModule(
                eid, "", "https://www.sample-site.example/bless/preview/$eid",
                custom = if (eid % 4 == 0) 1 else 0, need_vip = if (eid % 3 == 0) 1 else 0, title = "祝福模板 $eid",
            )
        }
        for (mid in 1..15) {
            blessMusics += BlessMusic(mid.toString(), "祝福音乐 $mid", "https://www.sample-site.example/bless/music/$mid.mp3", "演示", "03:${10 + mid}")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.firstOrNull()?.toInt() ?: 0).seedDemoData().start()
            println("Stand-in server at ${server.url} (run the app with -Dqrcodeapp.api.url=${server.url})")
        }
    }

    // ---- perfect：制作、美化二维码 ----

    /** 二维码背景图：bid 递增，按 bid 分页 */
    data class BgImage(val bid: String, val bg_url: String)

    /** 二维码 logo：lid 递增，按 lid 分页 */
    data class LogoImage(val lid: String, val lg_name: String, val lg_url: String)

    val bgImages = mutableListOf<BgImage>()
    val logoImages = mutableListOf<LogoImage>()
    /** 生成记录：id、userid、type（二维码类型）、time 加上客户端提交的内容与样式字段 */
    val makeRecords = mutableListOf<MutableMap<String, String>>()
    private var makeRecordSeq = 0L
    /** 背景图、logo 每页条数 */
    var imagePageSize = 20

    /** 公众号二维码内容：按输入的公众号名称搜索该公众号的链接 */
    private fun weixinPublicContent(params: Params): Map<String, String> {
        val name = params.string("url").trim()
        if (name.isEmpty()) throw Failure(400, "请输入公众号内容")
        return mapOf("content" to "https://weixin.sogou.com/weixin?type=1&query=" + java.net.URLEncoder.encode(name, "UTF-8"))
    }

    /** 表单里不属于二维码内容的字段 */
    private val makeRecordSkip = setOf("service", "s", "userid", "id", "type")

    /** 保存生成的二维码：须登录；活码页的记录以 livetype 为类型、content 为内容 */
    private fun addMakeRecord(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params)
        val record = mutableMapOf(
            "id" to (++makeRecordSeq).toString(),
            "userid" to user.userid.toString(),
            "qrtype" to params.string("type").ifEmpty { params.string("livetype") },
            "time" to (System.currentTimeMillis() / 1000).toString(),
        )
        params.names().filter { it !in makeRecordSkip }.forEach { record[it] = params.string(it) }
        if ("content" in params.names()) record.putIfAbsent("text", params.string("content"))
        makeRecords += record
        return mapOf("flag" to true)
    }

    /** 修改自己的生成记录：提交的字段覆盖原来的 */
    private fun editMakeRecord(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params)
        val record = makeRecords.firstOrNull { it["id"] == params.string("id") && it["userid"] == user.userid.toString() }
            ?: throw Failure(400, "记录不存在")
        params.names().filter { it !in makeRecordSkip }.forEach { record[it] = params.string(it) }
        record["qrtype"] = params.string("type")
        return mapOf("flag" to true)
    }

    /** id 为上一页最后一条的 bid，0 为第一页 */
    private fun bgImgList(params: Params): List<BgImage> {
        val last = params.long("id", 0)
        return bgImages.filter { it.bid.toLong() > last }.sortedBy { it.bid.toLong() }.take(imagePageSize)
    }

    /** id 为上一页最后一条的 lid，0 为第一页 */
    private fun logoImgList(params: Params): List<LogoImage> {
        val last = params.long("id", 0)
        return logoImages.filter { it.lid.toLong() > last }.sortedBy { it.lid.toLong() }.take(imagePageSize)
    }

    /** 模板使用次数加一 */
    private fun templateUsageCount(params: Params): Map<String, Boolean> {
        val index = templates.indexOfFirst { it.tid == params.int("id", 0) }
        if (index < 0) throw Failure(400, "模板不存在")
        templates[index] = templates[index].copy(usnum = templates[index].usnum + 1)
        return mapOf("flag" to true)
    }

    // ---- vip：活码（旧版 vip 分享、动态活码界面） ----

    /** 上传的文件：name 为原文件名 */
    class UploadedFile(val name: String, val bytes: ByteArray)

    /** 活码：type 1 文本 2 网址 3 图片 4 音频 5 视频 6 文件；expires 为到期日，null 为永久保存 */
    data class LiveCode(val lid: Long, val userid: Long, var type: String, var content: String, val expires: java.time.LocalDate?)

    /** 非会员账号可免费生成活码的次数 */
    var liveCodeFreeTimes = 3
    /** 会员每天可生成活码的次数 */
    var liveCodeVipDailyTimes = 5
    /** 上传文件大小上限（字节） */
    var uploadMaxBytes = 20L * 1024 * 1024
    /** userid -> 已用的免费次数 */
    val liveCodeFreeUsed = mutableMapOf<Long, Int>()
    /** userid -> (日期, 当天会员已生成的次数) */
    val liveCodeVipUsed = mutableMapOf<Long, Pair<java.time.LocalDate, Int>>()
    val liveCodes = mutableListOf<LiveCode>()
    /** 上传编号 -> 文件 */
    val uploads = mutableMapOf<String, UploadedFile>()
    private var liveCodeSeq = 0L
    private var uploadSeq = 0

    private fun UserInfo.isVip() = user_type != 0

    private fun freeLeft(user: UserInfo) = (liveCodeFreeTimes - (liveCodeFreeUsed[user.userid] ?: 0)).coerceAtLeast(0)

    /** 会员今天还能生成的次数 */
    private fun vipLeft(user: UserInfo): Int {
        val (day, used) = liveCodeVipUsed[user.userid] ?: (java.time.LocalDate.now() to 0)
        return (liveCodeVipDailyTimes - if (day == java.time.LocalDate.now()) used else 0).coerceAtLeast(0)
    }

    /** 剩余免费次数（num），须登录 */
    private fun liveCodeFreeTimes(params: Params) = mapOf("num" to freeLeft(getUserInfo(params)).toString())

    /** 会员今天剩余的生成次数（times），客户端为 0 时提示已达上限；非会员为 0 */
    private fun liveCodeVipTimes(params: Params): Map<String, String> {
        val user = getUserInfo(params)
        return mapOf("times" to (if (user.isVip()) vipLeft(user) else 0).toString())
    }

    /**
     * 生成活码：须登录；会员每天有次数上限，非会员用免费次数，用完须开通会员。
     * title 为内容类型，content 为文本、网址或上传后的文件链接，time 为保存时长：0 三天、1 七天、2 三十天、3 永久
     */
    private fun addLiveCode(params: Params): Map<String, String> {
        val user = getUserInfo(params)
        val type = params.string("title")
        val content = params.string("content")
        if (type.toIntOrNull() !in 1..6) throw Failure(400, "活码类型不正确")
        if (content.isBlank()) throw Failure(400, "活码内容不能为空")
        val today = java.time.LocalDate.now()
        if (user.isVip()) {
            if (vipLeft(user) == 0) throw Failure(400, "今日生成活码次数已达${liveCodeVipDailyTimes}次，明天再添加哦~")
        } else if (freeLeft(user) == 0) {
            throw Failure(400, "免费次数已用完，开通会员后可继续生成活码")
        }
        val expires = when (params.int("time", 0)) {
            0 -> today.plusDays(3)
            1 -> today.plusDays(7)
            2 -> today.plusDays(30)
            3 -> null
            else -> throw Failure(400, "保存时长不正确")
        }
        if (user.isVip()) {
            liveCodeVipUsed[user.userid] = today to (liveCodeVipDailyTimes - vipLeft(user) + 1)
        } else {
            liveCodeFreeUsed[user.userid] = (liveCodeFreeUsed[user.userid] ?: 0) + 1
        }
        val code = LiveCode(++liveCodeSeq, user.userid, type, content, expires)
        liveCodes += code
        return mapOf("lid" to code.lid.toString(), "urlString" to liveCodeLink(code))
    }

    /** 扫码打开的活码链接 */
    private fun liveCodeLink(code: LiveCode) = "$url/?s=V4.Livecode.Info&lid=${code.lid}"

    /** 修改活码的类型与内容：只能改自己的活码 */
    private fun updateLiveCode(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params)
        val code = liveCodes.firstOrNull { it.lid == params.long("id", 0) && it.userid == user.userid }
            ?: throw Failure(400, "活码不存在")
        val content = params.string("content")
        if (params.string("type").toIntOrNull() !in 1..6 || content.isBlank()) return mapOf("flag" to false)
        code.type = params.string("type")
        code.content = content
        return mapOf("flag" to true)
    }

    /** 扫码看到的活码内容；过期后不再给出 */
    private fun liveCodeInfo(params: Params): Map<String, String> {
        val code = liveCodes.firstOrNull { it.lid == params.long("lid", 0) } ?: throw Failure(400, "活码不存在")
        if (code.expires != null && java.time.LocalDate.now().isAfter(code.expires)) throw Failure(400, "活码已过期")
        liveCodeScans += LiveCodeScan(code.lid, System.currentTimeMillis() / 1000)
        return mapOf("type" to code.type, "content" to code.content)
    }

    /** 上传文件（multipart 的 file 部分）：超过上限时 code 为 1 并给出提示，成功时 url 为文件链接 */
    private fun uploadFile(params: Params): Map<String, Any> {
        val file = params.file("file") ?: throw Failure(400, "没有收到文件")
        if (file.bytes.size > uploadMaxBytes) {
            return mapOf("code" to 1, "msg" to "文件不能大于${uploadMaxBytes / 1024 / 1024}M")
        }
        val id = "${++uploadSeq}"
        uploads[id] = file
        val name = java.net.URLEncoder.encode(file.name, "UTF-8").replace("+", "%20")
        return mapOf("code" to 0, "url" to "$url/uploads/$id/$name")
    }

    /** 批量上传（multipart 的 imgs[] 部分）：每个文件照 UploadFile 存下，url 为各文件的链接（按上传顺序） */
    private fun batchUploadFile(params: Params): Map<String, Any> {
        val answers = params.files("imgs[]").map { uploadFile(Params(mapOf("file" to it))) }
        return answers.firstOrNull { it["code"] != 0 } ?: mapOf("code" to 0, "url" to answers.map { it["url"] })
    }

    /** GET /uploads/<编号>/<文件名>：上传的文件原样返回 */
    private fun serveUpload(exchange: HttpExchange) {
        val id = exchange.requestURI.path.removePrefix("/uploads/").substringBefore('/')
        val file = synchronized(this) { uploads[id] }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.responseHeaders.set("Content-Type", java.net.URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        exchange.sendResponseHeaders(200, file.bytes.size.toLong())
        exchange.responseBody.write(file.bytes)
    }

    /** multipart/form-data：文本部分为字符串，带 filename 的部分为 [UploadedFile]（文件名按 UTF-8 解码） */
    private fun parseMultipart(contentType: String, raw: ByteArray): Map<String, Any> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged
        val text = raw.toString(Charsets.ISO_8859_1)
        val values = HashMap<String, Any>()
        for (part in text.split("--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            val value = if (filename == null) bytes.toString(Charsets.UTF_8)
            else UploadedFile(URLDecoder.decode(String(filename.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), "UTF-8"), bytes)
            // a name ending in [] is a list of parts
            if (name.endsWith("[]")) values[name] = (values[name] as? List<*>).orEmpty() + value
            else values[name] = value
        }
        return values
    }

    // ---- scan：扫码记录 ----

    /** 扫码记录：id 递增，text 为识别出的内容，time 为记录时间（秒） */
    data class ScanRecord(val id: Long, val userid: Long, val text: String, val time: Long)

    /** 按记录先后排列的扫码记录 */
    val scanRecords = mutableListOf<ScanRecord>()

    /** 须登录；text 为识别出的内容 */
    private fun addScanRecord(params: Params): Map<String, Any> {
        val user = getUserInfo(params)
        val text = params.string("text")
        if (text.isEmpty()) throw Failure(400, "扫码内容为空")
        scanRecords += ScanRecord(++scanRecordSeq, user.userid, text, System.currentTimeMillis() / 1000)
        return mapOf("flag" to true)
    }

    // ---- records：生成与扫码记录（旧版记录列表、记录详情）与旧版模板搜索、详情 ----

    /** 记录列表每页条数 */
    var recordPageSize = 20

    private val recordTimeFormat = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        .withZone(java.time.ZoneId.systemDefault())

    private fun recordTime(seconds: Long) = recordTimeFormat.format(java.time.Instant.ofEpochSecond(seconds))

    /** 从新到旧一页：lastid 为上一页最后一条的 id，0 为第一页 */
    private fun <T> recordPage(list: List<T>, params: Params, id: (T) -> Long): List<T> {
        val last = params.long("lastid", 0)
        return list.filter { last == 0L || id(it) < last }.sortedByDescending(id).take(recordPageSize)
    }

    /** 当前用户 id 为 id 的生成记录 */
    private fun myMakeRecord(params: Params, id: String): MutableMap<String, String>? {
        val user = getUserInfo(params).userid.toString()
        return makeRecords.firstOrNull { it["id"] == id && it["userid"] == user }
    }

    private val makeContentKeys = listOf("text", "c_name", "c_phone", "c_company", "c_station", "c_mailbox", "c_address", "w_type", "w_account", "w_password")
    private val makeEyeKeys = listOf("lt", "rt", "lb").flatMap { eye -> listOf("n", "w", "c").map { "${eye}_eye_$it" } }

    /** 列表项：title 为备注；text 为内容（名片、WiFi 为各栏拼起来） */
    private fun makeListItem(record: Map<String, String>) = mapOf(
        "id" to record["id"], "qrtype" to record["qrtype"], "title" to record["title"].orEmpty(),
        "text" to (record["text"] ?: makeContentKeys.mapNotNull { record[it]?.ifEmpty { null } }.joinToString(" ")),
        "num" to record["num"].orEmpty().ifEmpty { "0" }, "time" to recordTime(record["time"]?.toLongOrNull() ?: 0),
    )

    private fun qrMakeList(params: Params): Map<String, Any?> {
        val user = getUserInfo(params).userid.toString()
        val mine = makeRecords.filter { it["userid"] == user }
        // 没有更多记录时 list 为 null（客户端以 null 判断已到末页）
        return mapOf("list" to recordPage(mine, params) { it["id"]?.toLongOrNull() ?: 0 }.map(::makeListItem).ifEmpty { null })
    }

    /** 详情：保存时提交的全部字段，content 为内容各栏，codeeye 为码眼，turl 为所用模板的图 */
    private fun qrMakeDetail(params: Params): Map<String, Any?> {
        val record = myMakeRecord(params, params.string("id")) ?: throw Failure(400, "记录不存在")
        val detail = HashMap<String, Any?>(record)
        detail.putAll(makeListItem(record))
        detail["content"] = makeContentKeys.associateWith { record[it].orEmpty() }
        if (makeEyeKeys.any { !record[it].isNullOrEmpty() }) detail["codeeye"] = makeEyeKeys.associateWith { record[it].orEmpty() }
        detail["turl"] = templates.firstOrNull { it.tid.toString() == record["tid"] }?.t_url.orEmpty()
        return detail
    }

    private fun delQrRecord(params: Params): Map<String, Boolean> {
        val record = myMakeRecord(params, params.string("id"))
        return mapOf("flag" to (record != null && makeRecords.remove(record)))
    }

    /** id_sting 为逗号分隔的 id，如 "5,9,12" */
    private fun delQrRecordBatch(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params).userid.toString()
        val ids = params.string("id_sting").split(',').map { it.trim() }.toSet()
        return mapOf("flag" to makeRecords.removeAll { it["userid"] == user && it["id"] in ids })
    }

    /** 备注显示为列表标题 */
    private fun qrMakeRemark(params: Params): Map<String, Boolean> {
        val record = myMakeRecord(params, params.string("id")) ?: throw Failure(400, "记录不存在")
        val remark = params.string("remark").trim()
        if (remark.isEmpty()) throw Failure(400, "请输入备注")
        record["title"] = remark
        return mapOf("flag" to true)
    }

    /** 转成活码：lid 为生成记录的 id，url 为新的二维码类型，title 为活码链接（新的内容） */
    private fun qrMakeToLiveCode(params: Params): Map<String, Boolean> {
        val record = myMakeRecord(params, params.string("lid")) ?: throw Failure(400, "记录不存在")
        record["qrtype"] = params.string("url")
        record["text"] = params.string("title")
        return mapOf("flag" to true)
    }

    private var scanRecordSeq = 0L

    /** 扫码记录一页，从新到旧 */
    private fun qrScanList(params: Params): List<Map<String, String>>? {
        val user = getUserInfo(params).userid
        return recordPage(scanRecords.filter { it.userid == user }, params) { it.id }
            .map { mapOf("id" to it.id.toString(), "title" to "", "text" to it.text, "time" to recordTime(it.time)) }.ifEmpty { null }
    }

    private fun delQrScan(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params).userid
        return mapOf("flag" to scanRecords.removeAll { it.userid == user && it.id == params.long("id", -1) })
    }

    private fun delQrScanBatch(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params).userid
        val ids = params.string("id_sting").split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
        return mapOf("flag" to scanRecords.removeAll { it.userid == user && it.id in ids })
    }

    /** 旧版搜索模板：按名称或关键词，page 从 1 起 */
    private fun qrTplSearchV4(params: Params) = qrTplSearch(params).items

    // ---- 旧版页面补齐 ----

    private fun updateIndexV4(params: Params) = mapOf(
        "type" to if (params.int("versioncode", 0) < updateVersionCode) update.type else 0,
        "newcode" to updateVersionCode, "url" to update.url, "remark" to update.remark,
    )

    private fun singleTplPrice(params: Params) = singleTemplatePrice

    private fun html(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun sendPage(exchange: HttpExchange, body: String) {
        val bytes = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>$body</body></html>"
            .toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun helpPage() = synchronized(this) {
        "<h1>帮助中心</h1>" + helpItems.joinToString("") { "<h3>${html(it.question)}</h3><p>${html(it.answer)}</p>" }
    }

    // ---- h5code：H5（祝福）二维码（V5），与旧版共用 blessModules、blessMusics、blessings ----

    private fun blessBean(module: BlessModule) =
        H5QrcodeBean(module.eid, module.title, module.url, module.img, module.custom, module.need_music, module.need_vip)

    /** lastid 为上一页最后一个模板的 eid，0 为第一页；total 为全部模板数 */
    private fun v5QrexpressList(params: Params): BaseListResult<H5QrcodeBean> {
        val limit = params.int("limit", 20).coerceAtLeast(1)
        val items = blessModules.filter { it.eid > params.int("lastid", 0) }.take(limit).map(::blessBean)
        return BaseListResult(items, blessModules.size, 1, limit)
    }

    private fun v5QrexpressDetail(params: Params) =
        blessBean(blessModules.firstOrNull { it.eid == params.int("eid", 0) } ?: throw Failure(400, "模板不存在"))

    private fun v5QrexpressMusicList(params: Params): BaseListResult<H5QrcodeMusicBean> {
        val limit = params.int("limit", 20).coerceAtLeast(1)
        val items = blessMusics.filter { it.mid.toLong() > params.long("lastid", 0) }.take(limit)
            .map { H5QrcodeMusicBean(it.mid.toInt(), it.m_name, it.singer, it.url, "", it.duration) }
        return BaseListResult(items, blessMusics.size, 1, limit)
    }

    /** 与旧版同一规则生成祝福页：eid 模板，mid 曲库音乐（0 时用 e_music），e_img 自定义图片 */
    private fun v5QrexpressLink(params: Params): H5QrcodeResultBean {
        val legacy = Params(mapOf(
            "id" to params.string("eid"), "color" to params.string("mid"), "preview" to params.string("e_title"),
            "content" to params.string("e_yourname"), "pics" to params.string("e_hername"),
            "filename" to params.string("e_content"), "datetime" to params.string("e_time"),
            "mp3url" to params.string("e_music"), "template_img" to params.string("e_img"),
        ))
        return H5QrcodeResultBean(blessLink(legacy).getValue("url"))
    }

    /** GET /bless/<序号>：由存下的祝福生成的页面（昵称、祝福语、图片、音乐） */
    private fun serveBlessing(exchange: HttpExchange) {
        val index = exchange.requestURI.path.removePrefix("/bless/").toIntOrNull()
        val blessing = synchronized(this) { index?.let { blessings.getOrNull(it - 1) } }
        if (blessing == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val days = if (blessing.datetime > 0) (System.currentTimeMillis() / 1000 - blessing.datetime) / 86400 else -1
        sendPage(exchange, buildString {
            append("<h1>${html(blessing.title)}</h1>")
            append("<p>${html(blessing.yourName)} ❤ ${html(blessing.herName)}</p>")
            if (days >= 0) append("<p>在一起 $days 天</p>")
            // 祝福语由客户端排好版（换行为 <br/>）
            append("<p>${blessing.content}</p>")
            if (blessing.templateImg.isNotEmpty()) append("<img src=\"${html(blessing.templateImg)}\">")
            if (blessing.mp3url.isNotEmpty()) append("<audio src=\"${html(blessing.mp3url)}\" autoplay loop></audio>")
        })
    }
    // ---- mine：意见反馈、消息、关于我们 ----

    /** 系统消息，id 递增，按发送时间从新到旧排列 */
    val notices = mutableListOf<model.MessageBean>()
    /** 用户协议、隐私政策的网页 */
    var userAgreementUrl = ""
    var privacyPolicyUrl = ""

    /** opinion 为反馈内容，phone 为联系方式，imgs[] 为图片 */
    private fun v5FeedbackAddFeedback(params: Params): Map<String, Any> {
        val content = params.string("opinion").trim()
        if (content.isEmpty()) throw Failure(400, "请输入反馈内容")
        feedbacks += Feedback(params.long("userid", 0), content, params.string("phone"), params.files("imgs[]"))
        return mapOf("msg" to "感谢您的反馈")
    }

    /** 须登录；page 从 1 起，每页 perpage 条 */
    private fun v5NoticeNoticeList(params: Params): BaseListResult<model.MessageBean> {
        getUserInfo(params)
        val perpage = params.int("perpage", 20)
        return page(notices.sortedByDescending { it.send_time }, Params(mapOf("page" to params.int("page", 1), "limit" to perpage)))
    }

    private fun v5NoticeDetail(params: Params): model.MessageBean {
        getUserInfo(params)
        return notices.firstOrNull { it.id == params.int("id", 0) } ?: throw Failure(400, "消息不存在")
    }

    private fun v5NoticeDelete(params: Params): Map<String, Boolean> {
        getUserInfo(params)
        if (!notices.removeAll { it.id == params.int("id", 0) }) throw Failure(400, "消息不存在")
        return mapOf("flag" to true)
    }

    private fun v5YinsiAgreement(params: Params) = UrlBean(userAgreementUrl)

    private fun v5YinsiExplain(params: Params) = UrlBean(privacyPolicyUrl)
    // ---- account + pay (V5)：新版登录、退出、注销与会员下单；与旧版共用用户、验证码与订单 ----

    /** 新版手机号不加密：11 位数字 */
    private fun mobileOf(params: Params): String {
        val phone = params.string("mobile")
        if (phone.length != 11 || !phone.all { it.isDigit() }) throw Failure(400, "手机号格式不正确")
        return phone
    }

    /** 新版验证码为 4 位数字（输入框最多 4 位） */
    private fun v5UserGetCode(params: Params) = sendCode(mobileOf(params), 4)

    private fun v5UserUserLogin(params: Params) = loginByCode(mobileOf(params), params)

    /** 退出登录：token 作废，账号保留 */
    private fun v5UsercenterLoginOut(params: Params): Map<String, Any> {
        getUserInfo(params).token = ""
        return mapOf("flag" to true)
    }

    private fun v5UsercenterLogoutWarn(params: Params): Map<String, Any> {
        getUserInfo(params)
        return mapOf("url" to cancelAccountTipUrl)
    }

    private fun v5PayVipPrice(params: Params) =
        mapOf("vip" to vipPrices.toList(), "svip" to emptyList<Any>(), "privilege" to vipPrivileges.toList())
    // ---- 条形码 ----

    val barTemplates = mutableListOf<BarCodeTemplateBean>()
    val barBackgrounds = mutableListOf<BackgroundBean>()
    private var barRecordSeq = 0

    /** isbuy 为当前用户是否单独买下了它 */
    private fun barTplList(params: Params) =
        page(barTemplates.sortedByDescending { it.sort }.map { if (it.tid in boughtBy(params)) it.copy(isbuy = 1) else it }, params)

    private fun barTplDetail(params: Params): BarCodeTemplateBean {
        val template = barTemplates.firstOrNull { it.tid == params.int("tid", 0) } ?: throw Failure(400, "模板不存在")
        return if (template.tid in boughtBy(params)) template.copy(isbuy = 1) else template
    }

    private fun barTplUsageCount(params: Params): Map<String, Boolean> {
        val index = barTemplates.indexOfFirst { it.tid == params.int("tid", 0) }
        if (index < 0) throw Failure(400, "模板不存在")
        barTemplates[index] = barTemplates[index].copy(usnum = barTemplates[index].usnum + 1)
        return mapOf("flag" to true)
    }

    /** lastid 为已加载的条数，取其后的一页 */
    private fun barBgimgList(params: Params): BaseListResult<BackgroundBean> {
        val from = params.int("lastid", 0).coerceIn(0, barBackgrounds.size)
        val items = barBackgrounds.sortedByDescending { it.sort }.drop(from).take(imagePageSize)
        return BaseListResult(items, barBackgrounds.size, from / imagePageSize + 1, imagePageSize)
    }

    /** text 为条形码内容，批量时一行一个，同一组的条形码样式相同；须登录 */
    private fun barAddMakeRecord(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params)
        val lines = params.string("text").lines().filter { it.isNotBlank() }
        if (lines.isEmpty()) throw Failure(400, "请输入条形码内容")
        val record = (barChildInts + barChildStrings + "bartype").associateWith { params.string(it) }.toMutableMap()
        record += mapOf("id" to "${++barRecordSeq}", "userid" to user.userid.toString(), "title" to lines[0],
            "text" to lines.joinToString("\n"), "time" to "${System.currentTimeMillis() / 1000}")
        barMakeRecords += record
        return mapOf("flag" to true)
    }

    // ---- history：制作历史、扫描记录（V5） ----

    /** 活码被扫一次（打开活码链接）：lid 与时间（秒） */
    data class LiveCodeScan(val lid: Long, val time: Long)

    val liveCodeScans = mutableListOf<LiveCodeScan>()

    /**
     * 条形码生成记录：id、userid、title、time 加上保存时提交的字段（text、bartype、tid、颜色、边框等，
     * 见 BarCodeAddSingleRecordBean）
     */
    val barMakeRecords = mutableListOf<MutableMap<String, String>>()

    /** V5 列表一页：从新到旧，lastid 之后最多 limit 条；total 为全部条数 */
    private fun <T> v5RecordPage(list: List<T>, params: Params, id: (T) -> Long): BaseListResult<T> {
        val last = params.long("lastid", 0)
        val limit = params.int("limit", recordPageSize).coerceAtLeast(1)
        val items = list.filter { last == 0L || id(it) < last }.sortedByDescending(id).take(limit)
        return BaseListResult(items, list.size, 1, limit)
    }

    private val v5MakeStrings = listOf("abscissa", "ordinates", "angle", "w_color", "words", "logo_url", "gif_url",
        "poster_url", "bg_url", "f_color", "b_color", "update_time", "scan_time", "expiry_time")

    /** 生成记录的全部字段：content、codeeye 为各栏，活码（有 lid）带上扫码次数与最近一次扫码时间 */
    private fun v5MakeItem(record: Map<String, String>): Map<String, Any?> {
        val item = HashMap<String, Any?>(record)
        for (key in v5MakeStrings) item.putIfAbsent(key, "")
        item.putAll(makeListItem(record))
        item["content"] = makeContentKeys.associateWith { record[it].orEmpty() }
        item["codeeye"] = makeEyeKeys.associateWith { record[it].orEmpty() }
        item["turl"] = templates.firstOrNull { it.tid.toString() == record["tid"] }?.t_url.orEmpty()
        val scans = liveCodeScans.filter { it.lid.toString() == record["lid"] }
        if (scans.isNotEmpty()) {
            item["num"] = scans.size
            item["scan_time"] = recordTime(scans.maxOf { it.time })
        }
        return item
    }

    private fun v5QrmakeQrMakeList(params: Params): BaseListResult<Map<String, Any?>> {
        val user = getUserInfo(params).userid.toString()
        val page = v5RecordPage(makeRecords.filter { it["userid"] == user }, params) { it["id"]?.toLongOrNull() ?: 0 }
        return BaseListResult(page.items.map(::v5MakeItem), page.total, page.page, page.perpage)
    }

    private fun v5QrmakeQrDetail(params: Params) =
        v5MakeItem(myMakeRecord(params, params.string("id")) ?: throw Failure(400, "记录不存在"))

    /** 新版改名：title 为新的名称（列表标题） */
    private fun v5QrmakeQrMakeRemark(params: Params) = renameRecord(myMakeRecord(params, params.string("id")), params)

    /** 改名（新版二维码与条形码记录）：title 为新的名称，不能为空 */
    private fun renameRecord(record: MutableMap<String, String>?, params: Params): Map<String, Boolean> {
        if (record == null) throw Failure(400, "记录不存在")
        val title = params.string("title").trim()
        if (title.isEmpty()) throw Failure(400, "名称不能为空")
        record["title"] = title
        return mapOf("flag" to true)
    }

    /** 活码有效期：lid 为活码，expires_date 为 yyyy-MM-dd HH:mm:ss */
    private fun v5QrmakeQrMakeExpiresTime(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params)
        val date = params.string("expires_date")
        try {
            java.time.LocalDateTime.parse(date, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        } catch (e: java.time.format.DateTimeParseException) {
            throw Failure(400, "有效期格式不正确")
        }
        val mine = makeRecords.filter { it["userid"] == user.userid.toString() && it["lid"] == params.string("lid") }
        if (mine.isEmpty()) throw Failure(400, "活码不存在")
        mine.forEach { it["expiry_time"] = date }
        return mapOf("flag" to true)
    }

    /** 活码 lid 在 date（yyyy-MM）这个月每天的扫码次数：xaxis 为日，yaxis 为次数 */
    private fun v5QrmakeScanStatistics(params: Params): List<Map<String, Any>> {
        val user = getUserInfo(params).userid.toString()
        val lid = params.string("lid")
        if (makeRecords.none { it["userid"] == user && it["lid"] == lid }) throw Failure(400, "活码不存在")
        val month = try {
            java.time.YearMonth.parse(params.string("date"))
        } catch (e: java.time.format.DateTimeParseException) {
            throw Failure(400, "月份格式不正确")
        }
        val zone = java.time.ZoneId.systemDefault()
        val days = liveCodeScans.filter { it.lid.toString() == lid }
            .map { java.time.Instant.ofEpochSecond(it.time).atZone(zone).toLocalDate() }
            .filter { java.time.YearMonth.from(it) == month }
            .groupingBy { it.dayOfMonth }.eachCount()
        return (1..month.lengthOfMonth()).map { day ->
            mapOf("date" to month.atDay(day).toString(), "xaxis" to day, "yaxis" to (days[day] ?: 0))
        }
    }

    private val barChildInts = listOf("tid", "embedded_size", "embedded_weight", "embedded_sync", "border_size", "border_radius", "border_padding")
    private val barChildStrings = listOf("bg_url", "zdy_tpl_url", "w_color", "words", "f_color", "b_color", "border_color")

    /** 条形码记录：一组一条，list 里是这条记录的条码（text 一行一个，content 为条码内容） */
    private fun v5BarItem(record: Map<String, String>): Map<String, Any?> {
        val time = record["time"]?.toLongOrNull() ?: 0
        val child = HashMap<String, Any?>()
        barChildStrings.forEach { child[it] = record[it].orEmpty() }
        barChildInts.forEach { child[it] = record[it]?.toIntOrNull() ?: 0 }
        child.putAll(mapOf(
            "sid" to record["id"]?.toLongOrNull(), "bar_id" to record["id"]?.toLongOrNull(), "userid" to record["userid"]?.toLongOrNull(),
            "bartype" to record["bartype"].orEmpty(), "content" to record["text"].orEmpty(), "create_time" to time, "update_time" to time,
            "num" to 0, "sort" to 0,
        ))
        val codes = record["text"].orEmpty().lines()
        return mapOf(
            "id" to record["id"]?.toLongOrNull(), "userid" to record["userid"]?.toLongOrNull(), "title" to record["title"].orEmpty(),
            "type" to 0, "create_time" to recordTime(time), "bar_num" to codes.size, "update_time" to time,
            "list" to codes.mapIndexed { index, code -> child + mapOf("content" to code, "sort" to index) },
        )
    }

    private fun myBarRecord(params: Params, id: String): MutableMap<String, String>? {
        val user = getUserInfo(params).userid.toString()
        return barMakeRecords.firstOrNull { it["id"] == id && it["userid"] == user }
    }

    /** page 从 1 起，从新到旧 */
    private fun v5BarMakeBarMakeList(params: Params): BaseListResult<Map<String, Any?>> {
        val user = getUserInfo(params).userid.toString()
        val mine = barMakeRecords.filter { it["userid"] == user }.sortedByDescending { it["id"]?.toLongOrNull() ?: 0 }
        val page = page(mine, params)
        return BaseListResult(page.items.map(::v5BarItem), page.total, page.page, page.perpage)
    }

    private fun v5BarMakeBarDetail(params: Params) =
        v5BarItem(myBarRecord(params, params.string("id")) ?: throw Failure(400, "记录不存在"))

    private fun v5BarMakeBarMakeRemark(params: Params) = renameRecord(myBarRecord(params, params.string("id")), params)

    private fun v5BarMakeDelBarRecord(params: Params): Map<String, Boolean> {
        val record = myBarRecord(params, params.string("id"))
        return mapOf("flag" to (record != null && barMakeRecords.remove(record)))
    }

    /** id_sting 为逗号分隔的 id */
    private fun v5BarMakeDelBarRdBatch(params: Params): Map<String, Boolean> {
        val user = getUserInfo(params).userid.toString()
        val ids = params.string("id_sting").split(',').map { it.trim() }.toSet()
        return mapOf("flag" to barMakeRecords.removeAll { it["userid"] == user && it["id"] in ids })
    }

    private fun v5QrscanQrScanList(params: Params): BaseListResult<Map<String, String>> {
        val user = getUserInfo(params).userid
        val page = v5RecordPage(scanRecords.filter { it.userid == user }, params) { it.id }
        return BaseListResult(page.items.map { mapOf("id" to it.id.toString(), "userid" to user.toString(), "text" to it.text, "time" to recordTime(it.time)) },
            page.total, page.page, page.perpage)
    }
    // ---- make：静态二维码与美化结果页（V5，与旧版共用同一份数据） ----

    /** 公众号名称在 username 里 */
    private fun v5WxqrcodeGetContent(params: Params) = weixinPublicContent(Params(mapOf("url" to params.string("username"))))

    private fun v5QrtemplateUsageCount(params: Params) = templateUsageCount(Params(mapOf("id" to params.string("tid"))))

    /** lastid 为上一页最后一张的 bid，0 为第一页；每页 limit 张 */
    private fun v5QrbgimgBgimgList(params: Params): BaseListResult<app.model.BackgroundBean> {
        val last = params.long("lastid", 0)
        val limit = params.int("limit", imagePageSize)
        val items = bgImages.filter { it.bid.toLong() > last }.sortedBy { it.bid.toLong() }.take(limit)
            .map { app.model.BackgroundBean(bid = it.bid.toInt(), bg_url = it.bg_url) }
        return BaseListResult(items, bgImages.size, 1, limit)
    }

    /** 静态码转活码：livetype 为活码类型，expiry 1/2/3/4 为 3 天、7 天、30 天、永久；非会员只能保存 3 天 */
    private fun v5QrmakeToLiveCode(params: Params): Map<String, String> {
        if (params.int("expiry", 0) != 1 && !getUserInfo(params).isVip()) throw Failure(400, "开通会员后才能选择更长的保存时长")
        return addLiveCode(Params(mapOf(
            "userid" to params.string("userid"), "token" to params.string("token"),
            "title" to params.string("livetype"), "content" to params.string("content"),
            "time" to params.int("expiry", 0) - 1,
        )))
    }
    // ---- 活码（新版） ----

    /** 活码的一项内容（素材）：type 1 文本 2 单图 3 多图 4 视频 5 录音 6 联系方式 7 链接 8 文件，fields 为提交的内容字段 */
    data class Material(val id: Int, var type: String, var fields: Map<String, String>)

    val materials = mutableListOf<Material>()
    private var materialSeq = 0

    /** 素材里不属于内容的字段 */
    private val materialSkip = setOf("s", "service", "userid", "token", "id", "type", "unique_id", "ext", "versioncode", "version_name", "timestamp", "sign")

    private fun materialFields(params: Params) = params.names().filter { it !in materialSkip }.associateWith { params.string(it) }

    /** 添加素材：返回素材 id */
    private fun v5LivecodeNewAddMaterial(params: Params): Map<String, Int> {
        if (params.int("type", 0) !in 1..8) throw Failure(400, "内容类型不正确")
        val material = Material(++materialSeq, params.int("type", 0).toString(), materialFields(params))
        materials += material
        return mapOf("id" to material.id)
    }

    /** 修改素材：提交的字段替换原来的内容 */
    private fun v5LivecodeNewEditMaterial(params: Params): Map<String, Int> {
        val material = materials.firstOrNull { it.id == params.int("id", 0) } ?: throw Failure(400, "内容不存在")
        material.type = params.int("type", 0).toString()
        material.fields = materialFields(params)
        return mapOf("id" to material.id)
    }

    /** ids 中的素材，按给出的顺序 */
    private fun materialsOf(ids: String) = ids.split(',').mapNotNull { id -> materials.firstOrNull { it.id.toString() == id.trim() } }

    /** 保存时长 expiry：1 三天、2 七天、3 三十天、4 永久 */
    private fun v5Expires(expiry: Int): java.time.LocalDate? = when (expiry) {
        1 -> java.time.LocalDate.now().plusDays(3)
        2 -> java.time.LocalDate.now().plusDays(7)
        3 -> java.time.LocalDate.now().plusDays(30)
        4 -> null
        else -> throw Failure(400, "保存时长不正确")
    }

    /**
     * 生成活码：须登录。单项活码给出 livetype 与 content；多项活码给出 ids（素材 id，按显示顺序）与 title。
     * 非会员只能用免费次数生成保存三天的活码；会员每天有次数上限。
     */
    private fun v5LivecodeNewAddLiveCode(params: Params): Map<String, String> {
        val user = getUserInfo(params)
        val ids = params.string("ids")
        val (type, content) = if (ids.isNotEmpty()) {
            val items = materialsOf(ids)
            if (items.isEmpty()) throw Failure(400, "请至少填充一个内容")
            "custom" to gson.toJson(mapOf("title" to params.string("title"), "items" to items))
        } else {
            if (params.int("livetype", 0) !in 1..8) throw Failure(400, "活码类型不正确")
            params.int("livetype", 0).toString() to params.string("content")
        }
        if (content.isBlank()) throw Failure(400, "活码内容不能为空")
        val expiry = params.int("expiry", 0)
        val expires = v5Expires(expiry)
        val today = java.time.LocalDate.now()
        if (user.isVip()) {
            if (vipLeft(user) == 0) throw Failure(400, "今日生成活码次数已达${liveCodeVipDailyTimes}次，明天再添加哦~")
            liveCodeVipUsed[user.userid] = today to (liveCodeVipDailyTimes - vipLeft(user) + 1)
        } else {
            if (expiry != 1 || freeLeft(user) == 0) throw Failure(400, "免费次数已用完，开通会员后可继续生成活码")
            liveCodeFreeUsed[user.userid] = (liveCodeFreeUsed[user.userid] ?: 0) + 1
        }
        val code = LiveCode(++liveCodeSeq, user.userid, type, content, expires)
        liveCodes += code
        return mapOf("lid" to code.lid.toString(), "urlString" to liveCodeLink(code))
    }

    /** 修改自己的多项活码：ids 与 title 替换原来的内容 */
    private fun v5LivecodeNewUpdateLiveCode(params: Params): Map<String, String> {
        val user = getUserInfo(params)
        val code = liveCodes.firstOrNull { it.lid == params.long("lid", 0) && it.userid == user.userid }
            ?: throw Failure(400, "活码不存在")
        val items = materialsOf(params.string("ids"))
        if (items.isEmpty()) throw Failure(400, "请至少填充一个内容")
        code.type = "custom"
        code.content = gson.toJson(mapOf("title" to params.string("title"), "items" to items))
        return mapOf("lid" to code.lid.toString(), "urlString" to liveCodeLink(code))
    }

    /** 预览：ids 中的素材（按顺序）与标题 */
    private fun v5LivecodeNewPreview(params: Params) = mapOf("title" to params.string("title"), "items" to materialsOf(params.string("ids")))

    /** 多项活码存下的内容：标题与各项素材 */
    data class CustomLiveCode(val title: String, val items: List<Material>)

    /** 修改自己的多项活码时取回标题与各项：content 为素材内容，多图为 imgs 与轮播设置，联系方式为其 JSON */
    private fun v5LivecodeNewLivecodeInfo(params: Params): Map<String, Any?> {
        val user = getUserInfo(params)
        val code = liveCodes.firstOrNull { it.lid == params.long("lid", 0) && it.userid == user.userid && it.type == "custom" }
            ?: throw Failure(400, "活码不存在")
        val saved = gson.fromJson(code.content, CustomLiveCode::class.java)
        return mapOf("title" to saved.title, "items" to saved.items.map { item ->
            val fields = item.fields
            mapOf("id" to item.id, "uid" to user.userid, "type" to item.type.toInt(), "file_name" to "", "content" to when (item.type) {
                "3" -> mapOf("imgs" to gson.fromJson(fields["imgs"], List::class.java), "is_auto" to fields["is_auto"], "interval_time" to fields["interval_time"])
                "6" -> gson.toJson(mapOf("title" to fields["lx_title"], "mobile" to fields["lx_mobile"], "email" to fields["lx_email"], "remark" to fields["lx_remark"]))
                else -> fields["content"]
            })
        })
    }
    // ---- templates：模板收藏（V5 Collection；旧版 V4 收藏日后共用同一份）与单个模板解锁 ----

    /** userid -> 收藏的模板 tid，按收藏先后 */
    val collects = mutableMapOf<Long, MutableList<Int>>()

    /** 单个模板解锁的价格；paytype 为 0 时暂时不能购买 */
    var singleTplPay = TemplatePayBean("¥6", 10, "6.00", "单个模板", "解锁一个付费模板")

    /** 须登录：当前用户收藏的 tid */
    private fun collectsOf(params: Params) = collects.getOrPut(getUserInfo(params).userid) { mutableListOf() }

    private fun addCollect(params: Params): Map<String, Boolean> {
        val mine = collectsOf(params)
        val tid = params.int("tid", 0)
        if (templates.none { it.tid == tid }) throw Failure(400, "模板不存在")
        if (tid !in mine) mine += tid
        return mapOf("flag" to true)
    }

    private fun delCollect(params: Params) = mapOf("flag" to collectsOf(params).remove(params.int("tid", 0)))

    /** 从新到旧一页：lastid 为上一页最后一个模板的 tid，0 为第一页；id 即 tid */
    private fun collectList(params: Params): BaseListResult<TemplateBean> {
        val mine = collectsOf(params).reversed()
        val from = mine.indexOf(params.int("lastid", 0)) + 1
        val limit = params.int("limit", 20).coerceAtLeast(1)
        val items = mine.drop(from).take(limit).mapNotNull { tid ->
            templates.firstOrNull { it.tid == tid }?.copy(id = tid, iscollect = 1)
        }
        return BaseListResult(items, mine.size, 1, limit)
    }

    /** 旧版收藏列表：data 直接是这一页的模板 */
    private fun collectListV4(params: Params) = collectList(params).items

    /** id_sting 为逗号分隔的 tid，如 "3,7" */
    private fun delCollectBatch(params: Params): Map<String, Boolean> {
        val ids = params.string("id_sting").split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
        return mapOf("flag" to collectsOf(params).removeAll { it in ids })
    }

    private fun singleTpl(params: Params) = singleTplPay
}
