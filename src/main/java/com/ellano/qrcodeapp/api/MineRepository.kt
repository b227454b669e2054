/*
 * Gives screens one shared object whose suspend functions call the app's HTTP service interface,
 * so they never touch Retrofit directly. The companion creates that object lazily. Its api
 * property builds the QrCodeApi proxy on first use, so no network setup happens before the first
 * request. Most methods pass their HashMap of parameters unchanged to an api call and return the
 * server's BaseResult as is. The upload and feedback methods are different: they move to
 * Dispatchers.IO, turn each map entry into a text/plain body and wrap files as multipart parts
 * before calling the api.
 */
package com.ellano.qrcodeapp.api

import admodel.AdIndexBean
import app.model.BackgroundBean
import app.model.BannerBean
import app.model.BarCodeRecordGroupBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import app.model.CancelAccountTipBean
import model.CollectBean as Collect
import app.model.EditLiveCodeBean
import app.model.FreeTimesBean
import app.model.H5QrcodeBean
import app.model.H5QrcodeMusicBean
import app.model.H5QrcodeResultBean
import app.model.LiveCodeAddContentBean
import app.model.SingleLiveCodeResultBean as LiveCodeResultBean
import app.model.LiveCodeSuccessBean
import app.model.MakeHistoryBean
import model.MessageBean as Message
import app.model.OfficialAccountBean
import app.model.PayConfigBean
import app.model.PayStatusBean
import app.model.QQGroupBean
import app.model.ScanHistoryBean
import app.model.ScanStatisticsBean
import app.model.ShareConfigBean
import app.model.TemplateBean
import app.model.TemplatePayBean
import app.model.UploadBean
import app.model.UploadMultipleImageBean
import app.model.UrlBean
import app.model.VerifyCodeBean
import app.model.VersionBean
import model.VipConfigBean as VipConfig
import app.model.WechatPayWrapperBean
import app.paging.BaseListResult
import app.paging.BaseListTitleResult
import app.paging.BaseResult
import app.paging.RetrofitClient
import app.payment.AlipayBean as AliPayConfig
import app.storage3.UserInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds no per-user state; its only field is the lazily built api proxy, so one instance can serve
 * every caller at once.
 */
class MineRepository {
    companion object {
        /**
         * Volatile, so a thread that reads a non-null instance outside the lock sees the fully
         * built object that another thread published.
         */
        @Volatile
        private var instance: MineRepository? = null

        /**
         * Double-checked locking. The first read skips the lock once the instance exists. The
         * second read, inside synchronized on the companion, stops two threads that both saw null
         * from each building a repository.
         */
        fun getOrCreate(): MineRepository {
            return instance ?: synchronized(this) {
                instance ?: MineRepository().also { created ->
                    instance = created
                }
            }
        }

        /**
         * Returns the same object as getOrCreate. The three companion functions are
         * interchangeable entry points to one instance.
         */
        fun getInstance(): MineRepository = getOrCreate()

        fun create(): MineRepository = getOrCreate()
    }

    /**
     * Built on first access by the lazy delegate, which is synchronized by default, so concurrent
     * first calls share one proxy from RetrofitClient.createPlain. Every method below goes through
     * it.
     */
    private val api by lazy { RetrofitClient.createPlain(QrCodeApi::class.java) }

    //获取版本更新接口
    suspend fun getUpdateIndex(map: HashMap<String, Any>): BaseResult<VersionBean> {
        // Like the other plain forwarding methods, this neither switches dispatcher nor catches
        // anything. Whatever the api call throws reaches the caller unchanged.
        return api.getUpdateIndex(map)
    }

    //获取用户信息
    suspend fun getUserInfo(map: HashMap<String, Any>): BaseResult<UserInfo> {
        return api.getUserInfo(map)
    }

    //单个文件上传
    suspend fun uploadFile(map: HashMap<String, Any>,file:File,mimeType: String): BaseResult<UploadBean> {
        // The labeled return in the catch below ends only this withContext block, and its value
        // becomes the function's result.
        return withContext(Dispatchers.IO){
            val fileParams = HashMap<String, RequestBody>()
            for ((key, value) in map) {
                // Each value, whatever its type, is sent as its toString() form: an Int 12 becomes
                // "12" and true becomes "true". A value whose toString is not the text the server
                // expects must be converted before it is put in the map.
                fileParams[key] = value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            }
            val parts = mutableListOf<MultipartBody.Part>()
            try {
                // An unparseable mimeType gives null here, and the file part is then built with no
                // content type instead of failing.
                val mediaType = mimeType.toMediaTypeOrNull()
                val requestBody = file.asRequestBody(mediaType)
                // The form field is named "file" and the local file name is sent as the part's
                // filename.
                parts.add(MultipartBody.Part.createFormData("file", file.name, requestBody))
            } catch (e: Exception) {
                // If building the part throws, the result carries code -1, an UploadBean of -1f
                // and an empty string, and the Chinese failure text joined with the exception
                // message. The api is not called in that case. Exceptions from the api call itself
                // are not caught.
                return@withContext BaseResult(UploadBean(-1f, ""), -1, "文件上传失败！" + e.localizedMessage)
            }
            // 调用API
            api.uploadFile(fileParams,parts)
        }
    }

    //多个文件上传
    suspend fun uploadMultiple(map: HashMap<String, Any>, fileArray: List<File>): BaseResult<UploadMultipleImageBean> {
        // Unlike uploadFile there is no try here. An exception while building any part propagates
        // to the caller, and nothing is sent.
        return withContext(Dispatchers.IO) {
            // 将所有参数值统一转为 text/plain 的 RequestBody
            val fileParams = HashMap<String, RequestBody>()
            for ((key, value) in map) {
                fileParams[key] = value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            }
            val parts = mutableListOf<MultipartBody.Part>()
            // 添加每个文件到MultipartBody.Part
            fileArray.forEach { file ->
                val mediaType = "image/jpg".toMediaTypeOrNull()
                val requestBody = file.asRequestBody(mediaType)
                // Each file gets its own part under the same field name, in list order; three
                // files give three "imgs[]" parts. An empty list still calls the api, with only
                // the text fields.
                parts.add(MultipartBody.Part.createFormData("imgs[]", file.name, requestBody))
            }
            api.batchUploadFile(fileParams, parts)
        }
    }

    //多个文件上传（根据文件路径）
    suspend fun uploadMultipleNew(map: HashMap<String, Any>, imageArray: List<String>): BaseResult<UploadMultipleImageBean> {
        // Takes paths instead of File objects and labels each part application/octet-stream rather
        // than image/jpg. Otherwise it builds the same request shape as uploadMultiple and sends
        // it to the same api.batchUploadFile.
        return withContext(Dispatchers.IO) {
            // 将所有参数值统一转为 text/plain 的 RequestBody
            val fileParams = HashMap<String, RequestBody>()
            for ((key, value) in map) {
                fileParams[key] = value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            }
            // 添加每个文件到MultipartBody.Part
            val parts = mutableListOf<MultipartBody.Part>()
            imageArray.forEachIndexed { index, imagePath ->
                try {
                    val file = File(imageArray[index])
                    val requestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                    // 注意：这里使用了参数名"imgs[]"，这是一个字段数组的实现方式
                    parts.add(MultipartBody.Part.createFormData("imgs[]", file.name, requestBody))
                } catch (e: Exception) {
                    "文件添加上传失败：${e.message}"
                }
            }
            // 调用API
            api.batchUploadFile(fileParams, parts)
        }
    }

    //获取用户验证码
    suspend fun getUserCode(map: HashMap<String, Any>): BaseResult<VerifyCodeBean> {
        return api.getUserCode(map)
    }

    //获取会员价格
    suspend fun getVipPrice(map: HashMap<String, Any>): BaseResult<VipConfig> {
        return api.getVipPrice(map)
    }

    //获取隐私协议
    suspend fun getYinsiAgreement(map: HashMap<String, Any>): BaseResult<UrlBean> {
        return api.getYinsiAgreement(map)
    }

    //获取个人中心说明信息
    suspend fun getYinsiExplain(map: HashMap<String, Any>): BaseResult<UrlBean> {
        return api.getYinsiExplain(map)
    }

    //获取QQ群号
    suspend fun getQqGroup(map: HashMap<String, Any>): BaseResult<QQGroupBean> {
        return api.getQqGroup(map)
    }

    //获取分享内容
    suspend fun getShareUrl(map: HashMap<String, Any>): BaseResult<ShareConfigBean> {
        return api.getShareUrl(map)
    }

    //检测是否有需要推送的消息
    suspend fun checkNotice(map: HashMap<String, Any>): BaseResult<Any> {
        return api.checkNotice(map)
    }

    //获取消息列表
    suspend fun getNoticeList(map: HashMap<String, Any>): BaseResult<BaseListResult<Message>> {
        return api.getNoticeList(map)
    }

    //消息详情
    suspend fun getNoticeDetail(map: HashMap<String, Any>): BaseResult<Message> {
        return api.getNoticeDetail(map)
    }

    //删除消息
    suspend fun deleteNotice(map: HashMap<String, Any>): BaseResult<Any> {
        return api.deleteNotice(map)
    }

    //获取支付信息
    suspend fun getPayConfig(map: HashMap<String, Any>): BaseResult<PayConfigBean> {
        // getPayConfig returns the shared PayConfigBean, while the two calls below each return
        // their own type for one payment channel.
        return api.getPayConfig(map)
    }

    suspend fun getAlipayPayway(map: HashMap<String, Any>): BaseResult<AliPayConfig> {
        return api.getAlipayPayway(map)
    }

    suspend fun getWechatPayway(map: HashMap<String, Any>): BaseResult<WechatPayWrapperBean> {
        return api.getWechatPayway(map)
    }

    //上传图片
    suspend fun uploadPicture(map: HashMap<String, Any>,file:File): BaseResult<UploadBean> {
        // Same request shape and the same -1 failure result as uploadFile. Here, though, the
        // content type is fixed to image/jpg and the request goes to api.uploadImage, a different
        // api call from uploadFile's.
        return withContext(Dispatchers.IO){
            val fileParams = HashMap<String, RequestBody>()
            for ((key, value) in map) {
                fileParams[key] = value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            }
            val parts = mutableListOf<MultipartBody.Part>()
            try {
                val mediaType = "image/jpg".toMediaTypeOrNull()
                val requestBody = file.asRequestBody(mediaType)
                parts.add(MultipartBody.Part.createFormData("file", file.name, requestBody))
            } catch (e: Exception) {
                return@withContext BaseResult(UploadBean(-1f, ""), -1, "文件上传失败！" + e.localizedMessage)
            }
            // 调用API
            api.uploadImage(fileParams,parts)
        }
    }

    //意见反馈
    suspend fun submitFeedback(map: HashMap<String, Any>, imageArray: List<String>): BaseResult<Any> {
        // Builds text fields and "imgs[]" image parts the same way as uploadMultipleNew, but
        // labels them image/jpg and submits them to api.addFeedback. With an empty path list the
        // feedback is sent with text fields only.
        return withContext(Dispatchers.IO) {
            val fileParams = HashMap<String, RequestBody>()
            for ((key, value) in map) {
                fileParams[key] = value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            }
            // 添加每个文件到MultipartBody.Part
            val parts = mutableListOf<MultipartBody.Part>()
            imageArray.forEachIndexed { index, imagePath ->
                try {
                    val file = File(imageArray[index])
                    val requestBody = file.asRequestBody("image/jpg".toMediaTypeOrNull())
                    // 注意：这里使用了参数名"imgs[]"，这是一个字段数组的实现方式
                    parts.add(MultipartBody.Part.createFormData("imgs[]", file.name, requestBody))
                } catch (e: Exception) {
                    "文件添加上传失败：${e.message}"
                }
            }
            // 调用API
            api.addFeedback(fileParams, parts)
        }
    }

    //获取退出登录弹窗文案
    suspend fun getCancelAccountTip(map: HashMap<String, Any>): BaseResult<CancelAccountTipBean> {
        // The repository name and the api name differ here. This forwards to api.getLogoutWarn,
        // which matters when searching for the endpoint.
        return api.getLogoutWarn(map)
    }

    //退出登录
    suspend fun exitLogin(map: HashMap<String, Any>): BaseResult<Collect> {
        return api.exitLogin(map)
    }

    /**
     * exitLogin and logout reach two separate api calls, api.exitLogin and api.logout, and both
     * are typed as Collect results. Calling one does not trigger the other.
     */
    suspend fun logout(map: HashMap<String, Any>): BaseResult<Collect> {
        return api.logout(map)
    }

    //获取信息流adIndex
    suspend fun getAdIndex(map: HashMap<String, Any>): BaseResult<BaseListResult<AdIndexBean>> {
        return api.getAdIndex(map)
    }

    //获取同时展示多个图片的Banner
    suspend fun getBanners(map: HashMap<String, Any>): BaseResult<BaseListResult<BannerBean>> {
        return api.getBanners(map)
    }

    /**
     * The payload is typed Any, so callers must cast it or ignore it.
     */
    suspend fun reportOssUpload(map: HashMap<String, Any>): BaseResult<Any> {
        return api.reportOssUpload(map)
    }

    /**
     * Despite its generic name, this forwards to api.loadQrBgimgList and returns an untyped
     * payload. getQrBgimgList below reaches a different api call, api.getQrBgimgList, and returns
     * a typed BackgroundBean list.
     */
    suspend fun fetchData(map: HashMap<String, Any>): BaseResult<Any> {
        return api.loadQrBgimgList(map)
    }


    //记录相关接口

    //条形码删除记录
    suspend fun deleteBarRecord(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.deleteBarRecord(map)
    }

    //条形码删除记录(批量)
    suspend fun deleteBarRdBatch(map: HashMap<String, Any>): BaseResult<Collect>{
        // Single and batch deletes take the same map type. Nothing here checks which ids the map
        // holds; an empty or missing id is sent as is.
        return api.deleteBarRdBatch(map)
    }

    //二维码删除记录
    suspend fun deleteQrRecord(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.deleteQrRecord(map)
    }

    //二维码删除记录(批量)
    suspend fun deleteQrRdBatch(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.deleteQrRdBatch(map)
    }

    //删除扫描二维码记录(批量)
    suspend fun deleteQrScanBatch(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.deleteQrScanBatch(map)
    }

    //获取模板定价
    suspend fun getSingleTpl(map: HashMap<String, Any>): BaseResult<TemplatePayBean>{
        return api.getSingleTpl(map)
    }


    //条形码相关接口

    //获取条形码历史记录
    suspend fun getBarMakeList(map: HashMap<String, Any>): BaseResult<BaseListResult<BarCodeRecordGroupBean>> {
        return api.getBarMakeList(map)
    }

    //获取条形码背景图列表
    suspend fun getBarBgimgList(map: HashMap<String, Any>): BaseResult<BaseListResult<BackgroundBean>> {
        return api.getBarBgimgList(map)
    }

    //获取条形码模板
    suspend fun getBarTplList(map: HashMap<String, Any>): BaseResult<BaseListResult<BarCodeTemplate>>{
        return api.getBarTplList(map)
    }

    //获取公众号二维码配置信息
    suspend fun getWxqrcodeContent(map: HashMap<String, Any>): BaseResult<OfficialAccountBean>{
        return api.getWxqrcodeContent(map)
    }

    //静态码转活码
    suspend fun createLiveCode(map: HashMap<String, Any>): BaseResult<LiveCodeResultBean> {
        // Forwards to api.toLiveCode, whose name differs from this method's. The result type
        // matches getLivecodeFlag below.
        return api.toLiveCode(map)
    }

    //获取模板详情数据
    suspend fun getBarTplDetail(map: HashMap<String, Any>): BaseResult<BarCodeTemplate> {
        return api.getBarTplDetail(map)
    }

    //获取条形码模板数据
    suspend fun getBarTemplate(map: HashMap<String, Any>): BaseResult<BarCodeTemplate> {
        // Forwards to api.getBarTplDetailInfo. That is a different call from getBarTplDetail
        // above, even though both return BarCodeTemplate.
        return api.getBarTplDetailInfo(map)
    }

    //条形码记录详情
    suspend fun getBarDetail(map: HashMap<String, Any>): BaseResult<BarCodeRecordGroupBean> {
        return api.getBarDetail(map)
    }

    //添加条形码记录
    suspend fun addBarMakeRecord(map: HashMap<String, Any>): BaseResult<Any> {
        return api.addBarMakeRecord(map)
    }

    //活码相关接口

    //获取活码一级分类
    suspend fun getLivecodeInfo(map: HashMap<String, Any>): BaseResult<BaseListTitleResult<EditLiveCodeBean>>{
        // Returns a BaseListTitleResult rather than a BaseListResult; this is the only method in
        // the repository that uses that wrapper.
        return api.getLivecodeInfo(map)
    }

    //获取活码免费次数
    suspend fun getLivecodeFreeTimes(map: HashMap<String, Any>): BaseResult<FreeTimesBean>{
        return api.getLivecodeFreeTimes(map)
    }

    //创建活码
    suspend fun addLivecodeNew(map: HashMap<String, Any>): BaseResult<LiveCodeSuccessBean>{
        return api.addLivecodeNew(map)
    }

    //获取动态码到期时间
    suspend fun getQrMakeExpiresTime(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.getQrMakeExpiresTime(map)
    }

    //修改活码
    suspend fun updateLiveCode(map: HashMap<String, Any>): BaseResult<LiveCodeSuccessBean>{
        return api.updateLiveCode(map)
    }

    //修改更新
    suspend fun previewLivecode(map: HashMap<String, Any>): BaseResult<Any>{
        return api.previewLivecode(map)
    }

    //获取素材列表
    suspend fun getLivecodeFlag(map: HashMap<String, Any>): BaseResult<LiveCodeResultBean>{
        // Forwards to api.addLiveCode, not to a call named like this method, and returns the same
        // LiveCodeResultBean alias as createLiveCode.
        return api.addLiveCode(map)
    }

    //获取素材列表，用于编辑修改
    suspend fun editMaterial(map: HashMap<String, Any>): BaseResult<LiveCodeAddContentBean>{
        return api.editMaterial(map)
    }

    //添加素材
    suspend fun addMaterial(map: HashMap<String, Any>): BaseResult<LiveCodeAddContentBean>{
        return api.addMaterial(map)
    }


    //二维码模板相关接口

    //获取模板可用次数
    suspend fun getQrTemplateUsageCount(map: HashMap<String, Any>): BaseResult<Any>{
        // Usage counts for QR templates come back as an untyped payload. The bar-code counterpart,
        // getBarTemplateUsageCount, is likewise untyped.
        return api.getQrTemplateUsageCount(map)
    }

    //获取二维码模板
    suspend fun getQrTplList(map: HashMap<String, Any>): BaseResult<BaseListResult<TemplateBean>>{
        return api.getQrTplList(map)
    }

    //获取二维码背景图列表
    suspend fun getQrBgimgList(map: HashMap<String, Any>): BaseResult<BaseListResult<BackgroundBean>> {
        return api.getQrBgimgList(map)
    }

    //获取二维码模板详细数据
    suspend fun getQrTplDetail(map: HashMap<String, Any>): BaseResult<TemplateBean> {
        return api.getQrTplDetail(map)
    }



    //获取收藏列表
    suspend fun getCollectList(map: HashMap<String, Any>): BaseResult<BaseListResult<TemplateBean>> {
        return api.getCollectList(map)
    }

    //删除收藏列表
    suspend fun deleteCollect(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.deleteCollect(map)
    }

    //删除收藏（批量）
    suspend fun deleteCollectBatch(map: HashMap<String, Any>): BaseResult<Collect>{
        return api.deleteCollectBatch(map)
    }

    //添加收藏
    suspend fun addCollect(map: HashMap<String, Any>): BaseResult<Collect> {
        return api.addCollect(map)
    }

    //获取二维码历史记录
    suspend fun getQrMakeList(map: HashMap<String, Any>): BaseResult<BaseListResult<MakeHistoryBean>>{
        return api.getQrMakeList(map)
    }

    //获取二维码详情
    suspend fun getQrDetail(map: HashMap<String, Any>): BaseResult<MakeHistoryBean>{
        return api.getQrDetail(map)
    }

    //添加二维码生成记录
    suspend fun addQrMakeRecord(map: HashMap<String, Any>): BaseResult<Any> {
        return api.addQrMakeRecord(map)
    }

    //修改二维码生成备注
    suspend fun updateQrMakeRemark(map: HashMap<String, Any>): BaseResult<Collect> {
        return api.updateQrMakeRemark(map)
    }

    //修改条形码生成备注
    suspend fun updateBarMakeRemark(map: HashMap<String, Any>): BaseResult<Collect> {
        return api.updateBarMakeRemark(map)
    }

    //获取新的模板列表
    suspend fun getQrTplListNew(map: HashMap<String, Any>): BaseResult<BaseListResult<TemplateBean>>{
        // Reaches api.getQrTplListNew, separate from getQrTplList above, yet returns the same
        // TemplateBean list type. The caller picks the endpoint.
        return api.getQrTplListNew(map)
    }

    //搜索模板
    suspend fun searchQrTemplate(map: HashMap<String, Any>): BaseResult<BaseListResult<TemplateBean>> {
        return api.searchQrTemplate(map)
    }

    //添加快递二维码
    suspend fun getQrExpressLink(map: HashMap<String, Any>): BaseResult<H5QrcodeResultBean>{
        return api.getQrExpressLink(map)
    }

    //获取快递连接详情
    suspend fun getQrExpressDetail(map: HashMap<String, Any>): BaseResult<H5QrcodeBean>{
        return api.getQrExpressDetail(map)
    }

    //获取快递码列表
    suspend fun getQrExpressList(map: HashMap<String, Any>): BaseResult<BaseListResult<H5QrcodeBean>>{
        return api.getQrExpressList(map)
    }

    //获取音乐详情
    suspend fun getQrMusicDetail(map: HashMap<String, Any>): BaseResult<Any>{
        return api.getQrMusicDetail(map)
    }

    //获取音乐列表
    suspend fun getQrMusicList(map: HashMap<String, Any>): BaseResult<BaseListResult<H5QrcodeMusicBean>>{
        return api.getQrMusicList(map)
    }

    //获取帮助列表
    suspend fun getHelpIndex(map: HashMap<String, Any>): BaseResult<Any>{
        return api.getHelpIndex(map)
    }

    //添加扫描记录
    suspend fun addScanRecord(map: HashMap<String, Any>): BaseResult<Any>{
        return api.addScanRecord(map)
    }

    //获取二维码扫描记录
    suspend fun getQrScanList(map: HashMap<String, Any>): BaseResult<BaseListResult<ScanHistoryBean>>{
        return api.getQrScanList(map)
    }

    //获取扫描统计数据
    suspend fun getScanStatistics(map: HashMap<String, Any>): BaseResult<List<ScanStatisticsBean>>{
        // Unlike the paged lists, this result holds a plain List of ScanStatisticsBean, with no
        // BaseListResult wrapper.
        return api.getScanStatistics(map)
    }

    //获取订单状态
    suspend fun getOrderStatus(map: HashMap<String, Any>): BaseResult<PayStatusBean>{
        // Returns the PayStatusBean for whatever order the map identifies. Nothing here polls or
        // retries, so callers that wait for payment must call it again themselves.
        return api.getOrderStatus(map)
    }

    //获取权益
    suspend fun getPrivilege(map: HashMap<String, Any>): BaseResult<Any>{
        return api.getPrivilege(map)
    }

    //获取模板制作使用次数
    suspend fun getBarTemplateUsageCount(map: HashMap<String, Any>): BaseResult<Any>{
        return api.getBarTemplateUsageCount(map)
    }


    //登录相关接口

    //手机号登录校验
    suspend fun mobileLogin(map: HashMap<String, Any>): BaseResult<Any>{
        // Yields only an untyped result, while userLogin below returns a UserInfo, the same type
        // as getUserInfo.
        return api.mobileLogin(map)
    }

    //登录
    suspend fun userLogin(map: HashMap<String, Any>): BaseResult<UserInfo> {
        // Passes the login map straight through. Nothing here stores the returned UserInfo;
        // persisting it is left to the caller.
        return api.userLogin(map)
    }



}
