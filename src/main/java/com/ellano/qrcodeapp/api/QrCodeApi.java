package com.ellano.qrcodeapp.api;

import app.model.BackgroundBean;
import app.model.BannerBean;
import app.model.BarCodeRecordGroupBean;
import app.model.BarCodeTemplateBean;
import model.CollectBean;
import app.model.CancelAccountTipBean;
import app.model.EditLiveCodeBean;
import app.model.FreeTimesBean;
import app.model.H5QrcodeBean;
import app.model.H5QrcodeMusicBean;
import app.model.H5QrcodeResultBean;
import app.model.LiveCodeAddContentBean;
import app.model.SingleLiveCodeResultBean;
import app.model.LiveCodeSuccessBean;
import app.model.MakeHistoryBean;
import model.MessageBean;
import app.model.OfficialAccountBean;
import app.model.PayConfigBean;
import app.model.PayStatusBean;
import app.model.QQGroupBean;
import app.model.ScanHistoryBean;
import app.model.ScanStatisticsBean;
import app.model.ShareConfigBean;
import app.model.TemplateBean;
import app.model.TemplatePayBean;
import app.model.UploadBean;
import app.model.UploadMultipleImageBean;
import app.model.UrlBean;
import app.model.VerifyCodeBean;
import app.model.VersionBean;
import model.VipConfigBean;
import app.model.WechatPayWrapperBean;

import app.paging.BaseListResult;
import app.paging.BaseListTitleResult;
import app.paging.BaseResult;

import app.storage3.UserInfo;

import admodel.AdIndexBean;
import app.payment.AlipayBean;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 业务接口
 */
public interface QrCodeApi {

    /**
     * 帮助
     */
    @POST("/?s=V5.Help.Index")
    Object getHelpIndex(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间批量删除记录
     */
    @POST("/?s=V5.Qrmake.DelQrRdBatch")
    Object deleteQrRdBatch(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 扫码历史记录
     */
    @POST("/?s=V5.Qrscan.QrScanList")
    Object getQrScanList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<ScanHistoryBean>>> continuation);

    /**
     * 跳公众号引流码的目标公众号内容信息
     */
    @POST("/?s=V5.Wxqrcode.GetContent")
    Object getWxqrcodeContent(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<OfficialAccountBean>> continuation);

    /**
     * 静态码转活码
     */
    @POST("/?s=V5.Qrmake.ToLiveCode")
    Object toLiveCode(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<SingleLiveCodeResultBean>> continuation);

    /**
     * 隐私政策
     */
    @POST("/?s=V5.Yinsi.Explain")
    Object getYinsiExplain(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<UrlBean>> continuation);

    /**
     * 联系我们，服务客服等
     */
    @POST("/?s=V5.Qq.QqGroup")
    Object getQqGroup(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<QQGroupBean>> continuation);

    /**
     * 二维码空间创作历史
     */
    @POST("/?s=V5.Qrmake.QrMakeList")
    Object getQrMakeList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<MakeHistoryBean>>> continuation);

    /**
     * 支付宝支付通道
     */
    @POST("/?s=V5.Payway.Alipay")
    Object getAlipayPayway(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<AlipayBean>> continuation);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/?s=V5.Upload.UploadImg")
    Object uploadImage(@PartMap @NotNull HashMap<String, RequestBody> params, @Part @NotNull List<MultipartBody.Part> parts, @NotNull Continuation<? super BaseResult<UploadBean>> continuation);

    /**
     * 添加二维码制作记录
     */
    @POST("/?s=V5.Qrmake.AddMakeRecord")
    Object addQrMakeRecord(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间删除历史
     */
    @POST("/?s=V5.Qrmake.DelQrRecord")
    Object deleteQrRecord(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 条形码模板使用次数
     */
    @POST("/?s=V5.Bartemplate.UsageCount")
    Object getBarTemplateUsageCount(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 检测用户是否有未读的消息
     */
    @POST("/?s=V5.Notice.CheckNotice")
    Object checkNotice(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 二维码模板使用次数
     */
    @POST("/?s=V5.Qrtemplate.UsageCount")
    Object getQrTemplateUsageCount(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 快递码详情
     */
    @POST("/?s=V5.Qrexpress.QrExpressDetail")
    Object getQrExpressDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<H5QrcodeBean>> continuation);

    /**
     * 用户批量删除已创作的条形码
     */
    @POST("/?s=V5.BarMake.DelBarRdBatch")
    Object deleteBarRdBatch(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 查询订单支付状态
     */
    @POST("/?s=V5.Pay.Orderstatus")
    Object getOrderStatus(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<PayStatusBean>> continuation);

    /**
     * 注销警告
     */
    @POST("/?s=V5.Usercenter.LogoutWarn")
    Object getLogoutWarn(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CancelAccountTipBean>> continuation);

    /**
     * 二维码扫码统计数据
     */
    @POST("/?s=V5.Qrmake.ScanStatistics")
    Object getScanStatistics(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<List<ScanStatisticsBean>>> continuation);

    /**
     * 活码信息
     */
    @POST("/?s=V5.LivecodeNew.LivecodeInfo")
    Object getLivecodeInfo(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListTitleResult<EditLiveCodeBean>>> continuation);

    /**
     * 发送验证码
     */
    @POST("/?s=V5.User.GetCode")
    Object getUserCode(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<VerifyCodeBean>> continuation);

    /**
     * 扫码成功增加记录
     */
    @POST("/?s=V5.Qrscan.AddScanRecord")
    Object addScanRecord(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 二维码模板某个模板的详细
     */
    @POST("/?s=V5.Qrtemplate.QrTplDetail")
    Object getQrTplDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<TemplateBean>> continuation);

    /**
     * 二维码背景图列表
     */
    @POST("/?s=V5.Qrbgimg.BgimgList")
    Object getQrBgimgList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<BackgroundBean>>> continuation);

    /**
     * 音乐码详情
     */
    @POST("/?s=V5.Qrexpress.QrMusicDetail")
    Object getQrMusicDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 登录
     */
    @POST("/?s=V5.User.UserLogin")
    Object userLogin(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<UserInfo>> continuation);

    /**
     * 已创作条形码列表
     */
    @POST("/?s=V5.BarMake.BarMakeList")
    Object getBarMakeList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<BarCodeRecordGroupBean>>> continuation);

    /**
     * 搜索模板
     */
    @POST("/?s=V5.Qrtemplate.Search")
    Object searchQrTemplate(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 二维码空间扫码批量删除
     */
    @POST("/?s=V5.Qrscan.DelQrScanBatch")
    Object deleteQrScanBatch(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 活码 修改素材信息
     */
    @POST("/?s=V5.LivecodeNew.EditMaterial")
    Object editMaterial(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<LiveCodeAddContentBean>> continuation);

    /**
     * 批量上传文件
     */
    @Multipart
    @POST("/?s=V5.Upload.BatchUploadFile")
    Object batchUploadFile(@PartMap @NotNull HashMap<String, RequestBody> params, @Part @NotNull List<MultipartBody.Part> parts, @NotNull Continuation<? super BaseResult<UploadMultipleImageBean>> continuation);

    /**
     * 手机号登陆
     */
    @POST("/?s=V5.Login.MobileLogin")
    Object mobileLogin(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 上传文件
     */
    @Multipart
    @POST("/?s=V5.Upload.UploadFile")
    Object uploadFile(@PartMap @NotNull HashMap<String, RequestBody> params, @Part @NotNull List<MultipartBody.Part> parts, @NotNull Continuation<? super BaseResult<UploadBean>> continuation);

    /**
     * 活码 添加素材
     */
    @POST("/?s=V5.LivecodeNew.AddMaterial")
    Object addMaterial(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<LiveCodeAddContentBean>> continuation);

    /**
     * 已创作的条形码详情
     */
    @POST("/?s=V5.BarMake.BarDetail")
    Object getBarDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BarCodeRecordGroupBean>> continuation);

    /**
     * 领取活码免费额度
     */
    @POST("/?s=V5.Livecode.FreeTimes")
    Object getLivecodeFreeTimes(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<FreeTimesBean>> continuation);

    /**
     * 广告列表
     */
    @POST("/?s=V5.Ad.Index")
    Object getAdIndex(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<AdIndexBean>>> continuation);

    /**
     * 二维码更新过期时间
     */
    @POST("/?s=V5.Qrmake.QrMakeExpiresTime")
    Object getQrMakeExpiresTime(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 用户协议
     */
    @POST("/?s=V5.Yinsi.Agreement")
    Object getYinsiAgreement(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<UrlBean>> continuation);

    /**
     * 条形码模板详情
     */
    @POST("/?s=V5.Bartemplate.BarTplDetail")
    Object getBarTplDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BarCodeTemplateBean>> continuation);

    /**
     * 上报OSS平台用户上传文件的信息
     */
    @POST("/?s=V5.Upload.OssUploadReport")
    Object reportOssUpload(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间音乐码列表
     */
    @POST("/?s=V5.Qrexpress.QrMusicList")
    Object getQrMusicList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<H5QrcodeMusicBean>>> continuation);

    /**
     * 分享地址
     */
    @POST("/?s=V5.Home.ShareUrl")
    Object getShareUrl(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<ShareConfigBean>> continuation);

    /**
     * 二维码空间快递码列表
     */
    @POST("/?s=V5.Qrexpress.QrExpressList")
    Object getQrExpressList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<H5QrcodeBean>>> continuation);

    /**
     * 收藏列表
     */
    @POST("/?s=V5.Collection.CollectList")
    Object getCollectList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 二维码模板列表（新）
     */
    @POST("/?s=V5.Qrtemplate.QrTplListNew")
    Object getQrTplListNew(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 注销账号
     */
    @POST("/?s=V5.Usercenter.Logout")
    Object logout(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 快递码链接
     */
    @POST("/?s=V5.Qrexpress.QrExpressLink")
    Object getQrExpressLink(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<H5QrcodeResultBean>> continuation);

    /**
     * 添加活码基本信息
     */
    @POST("/?s=V5.Livecode.AddLiveCode")
    Object addLiveCode(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<SingleLiveCodeResultBean>> continuation);

    /**
     * 发起微信支付
     */
    @POST("/?s=V5.Payway.Wechat")
    Object getWechatPayway(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<WechatPayWrapperBean>> continuation);

    /**
     * 添加或修改二维码履历名称备注
     */
    @POST("/?s=V5.Qrmake.QrMakeRemark")
    Object updateQrMakeRemark(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * NoticeList
     */
    @POST("/?s=V5.Notice.NoticeList")
    Object getNoticeList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<MessageBean>>> continuation);

    /**
     * 条形码模板详情
     */
    @POST("/?s=V5.Bartemplate.BarTplDetail")
    Object getBarTplDetailInfo(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BarCodeTemplateBean>> continuation);

    /**
     * 二维码背景图列表
     */
    @POST("/?s=V5.Qrbgimg.BgimgList")
    Object loadQrBgimgList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间二维码详情
     */
    @POST("/?s=V5.Qrmake.QrDetail")
    Object getQrDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<MakeHistoryBean>> continuation);

    /**
     * 修改活码
     */
    @POST("/?s=V5.LivecodeNew.UpdateLiveCode")
    Object updateLiveCode(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<LiveCodeSuccessBean>> continuation);

    /**
     * 获取新版本
     */
    @POST("/?s=V5.Update.Index")
    Object getUpdateIndex(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<VersionBean>> continuation);

    /**
     * 退出登录
     */
    @POST("/?s=V5.Usercenter.LoginOut")
    Object exitLogin(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 条形码背景图列表
     */
    @POST("/?s=V5.Barbgimg.BgimgList")
    Object getBarBgimgList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<BackgroundBean>>> continuation);

    /**
     * 活码预览
     */
    @POST("/?s=V5.LivecodeNew.Preview")
    Object previewLivecode(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 用户删除条形码记录
     */
    @POST("/?s=V5.BarMake.DelBarRecord")
    Object deleteBarRecord(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * NoticeDetail
     */
    @POST("/?s=V5.Notice.Detail")
    Object getNoticeDetail(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<MessageBean>> continuation);

    /**
     * 获取轮播图
     */
    @POST("/?s=V5.Home.Banner")
    Object getBanners(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<BannerBean>>> continuation);

    /**
     * 条形码模板列表
     */
    @POST("/?s=V5.Bartemplate.BarTplList")
    Object getBarTplList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<BarCodeTemplateBean>>> continuation);

    /**
     * 添加或修改条形码历史记录的名称
     */
    @POST("/?s=V5.BarMake.BarMakeRemark")
    Object updateBarMakeRemark(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 获取用户信息
     */
    @POST("/?s=V5.Usercenter.GetUserInfo")
    Object getUserInfo(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<UserInfo>> continuation);

    /**
     * 创建活码
     */
    @POST("/?s=V5.LivecodeNew.AddLiveCode")
    Object addLivecodeNew(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<LiveCodeSuccessBean>> continuation);

    /**
     * 添加意见反馈
     */
    @Multipart
    @POST("/?s=V5.Feedback.AddFeedback")
    Object addFeedback(@PartMap @NotNull HashMap<String, RequestBody> params, @Part @NotNull List<MultipartBody.Part> parts, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 支付配置
     */
    @POST("/?s=V5.Pay.PayConfig")
    Object getPayConfig(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<PayConfigBean>> continuation);

    /**
     * 添加条形码制作记录
     */
    @POST("/?s=V5.BarMake.AddMakeRecord")
    Object addBarMakeRecord(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 删除单个我的收藏
     */
    @POST("/?s=V5.Collection.DelCollect")
    Object deleteCollect(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 删除应用消息
     */
    @POST("/?s=V5.Notice.Delete")
    Object deleteNotice(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * 获取二维码模板列表
     */
    @POST("/?s=V5.Qrtemplate.QrTplList")
    Object getQrTplList(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 添加收藏
     */
    @POST("/?s=V5.Collection.AddCollect")
    Object addCollect(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);

    /**
     * 会员权益
     */
    @POST("/?s=V5.Pay.Privilege")
    Object getPrivilege(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<Object>> continuation);

    /**
     * vip价格配置
     */
    @POST("/?s=V5.Pay.VipPrice")
    Object getVipPrice(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<VipConfigBean>> continuation);

    /**
     * 单个模板支付详情
     */
    @POST("/?s=V5.Pay.SingleTpl")
    Object getSingleTpl(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<TemplatePayBean>> continuation);

    /**
     * 删除一个或多个我的收藏
     */
    @POST("/?s=V5.Collection.DelCollectBatch")
    Object deleteCollectBatch(@Body @NotNull HashMap<String, Object> params, @NotNull Continuation<? super BaseResult<CollectBean>> continuation);
}
