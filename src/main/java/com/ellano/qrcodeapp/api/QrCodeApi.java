package com.ellano.qrcodeapp.api;

import app.model.BackgroundBean;
import app.model.BannerBean;
import app.model.BarCodeRecordGroupBean;
import app.model.BarCodeTemplate;
import app.model.Collect;
import app.model.CancelAccountTipBean;
import app.model.EditLiveCodeBean;
import app.model.FreeTimesBean;
import app.model.H5QrcodeBean;
import app.model.H5QrcodeMusicBean;
import app.model.H5QrcodeResultBean;
import app.model.LiveCodeAddContentBean;
import app.model.LiveCodeResultBean;
import app.model.LiveCodeSuccessBean;
import app.model.MakeHistoryBean;
import app.model.Message;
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
import app.model.VipConfig;
import app.model.WechatPayWrapperBean;

import app.paging.BaseListResult;
import app.paging.BaseListTitleResult;
import app.paging.BaseResult;

import app.storage3.UserInfo;

import ad.AdBean;
import pay.AliPayConfig;

import java.util.HashMap;
import java.util.List;

import od.l_2;
import od.m_2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import p9.f_2;

import yd.o_2;
import yd.q_2;
import yd.r_2;

/**
 * 业务接口
 */
public interface QrCodeApi {

    /**
     * 帮助
     */
    @o_2("/?s=V5.Help.Index")
    @m_2
    Object getHelpIndex(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间批量删除记录
     */
    @o_2("/?s=V5.Qrmake.DelQrRdBatch")
    @m_2
    Object deleteQrRdBatch(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 扫码历史记录
     */
    @o_2("/?s=V5.Qrscan.QrScanList")
    @m_2
    Object getQrScanList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<ScanHistoryBean>>> continuation);

    /**
     * 跳公众号引流码的目标公众号内容信息
     */
    @o_2("/?s=V5.Wxqrcode.GetContent")
    @m_2
    Object getWxqrcodeContent(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<OfficialAccountBean>> continuation);

    /**
     * 隐私政策
     */
    @o_2("/?s=V5.Yinsi.Explain")
    @m_2
    Object getYinsiExplain(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<UrlBean>> continuation);

    /**
     * 联系我们，服务客服等
     */
    @o_2("/?s=V5.Qq.QqGroup")
    @m_2
    Object getQqGroup(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<QQGroupBean>> continuation);

    /**
     * 二维码空间创作历史
     */
    @o_2("/?s=V5.Qrmake.QrMakeList")
    @m_2
    Object getQrMakeList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<MakeHistoryBean>>> continuation);

    /**
     * 支付宝支付通道
     */
    @o_2("/?s=V5.Payway.Alipay")
    @m_2
    Object getAlipayPayway(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<AliPayConfig>> continuation);

    /**
     * 上传图片
     */
    @yd.l_2
    @o_2("/?s=V5.Upload.UploadImg")
    @m_2
    Object uploadImage(@r_2 @l_2 HashMap<String, RequestBody> params, @q_2 @l_2 List<MultipartBody.Part> parts, @l_2 f_2<? super BaseResult<UploadBean>> continuation);

    /**
     * 添加二维码制作记录
     */
    @o_2("/?s=V5.Qrmake.AddMakeRecord")
    @m_2
    Object addQrMakeRecord(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间删除历史
     */
    @o_2("/?s=V5.Qrmake.DelQrRecord")
    @m_2
    Object deleteQrRecord(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 条形码模板使用次数
     */
    @o_2("/?s=V5.Bartemplate.UsageCount")
    @m_2
    Object getBarTemplateUsageCount(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 检测用户是否有未读的消息
     */
    @o_2("/?s=V5.Notice.CheckNotice")
    @m_2
    Object checkNotice(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 二维码模板使用次数
     */
    @o_2("/?s=V5.Qrtemplate.UsageCount")
    @m_2
    Object getQrTemplateUsageCount(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 快递码详情
     */
    @o_2("/?s=V5.Qrexpress.QrExpressDetail")
    @m_2
    Object getQrExpressDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<H5QrcodeBean>> continuation);

    /**
     * 用户批量删除已创作的条形码
     */
    @o_2("/?s=V5.BarMake.DelBarRdBatch")
    @m_2
    Object deleteBarRdBatch(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 查询订单支付状态
     */
    @o_2("/?s=V5.Pay.Orderstatus")
    @m_2
    Object getOrderStatus(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<PayStatusBean>> continuation);

    /**
     * 注销警告
     */
    @o_2("/?s=V5.Usercenter.LogoutWarn")
    @m_2
    Object getLogoutWarn(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<CancelAccountTipBean>> continuation);

    /**
     * 二维码扫码统计数据
     */
    @o_2("/?s=V5.Qrmake.ScanStatistics")
    @m_2
    Object getScanStatistics(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<List<ScanStatisticsBean>>> continuation);

    /**
     * 活码信息
     */
    @o_2("/?s=V5.LivecodeNew.LivecodeInfo")
    @m_2
    Object getLivecodeInfo(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListTitleResult<EditLiveCodeBean>>> continuation);

    /**
     * 发送验证码
     */
    @o_2("/?s=V5.User.GetCode")
    @m_2
    Object getUserCode(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<VerifyCodeBean>> continuation);

    /**
     * 扫码成功增加记录
     */
    @o_2("/?s=V5.Qrscan.AddScanRecord")
    @m_2
    Object addScanRecord(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 二维码模板某个模板的详细
     */
    @o_2("/?s=V5.Qrtemplate.QrTplDetail")
    @m_2
    Object getQrTplDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<TemplateBean>> continuation);

    /**
     * 二维码背景图列表
     */
    @o_2("/?s=V5.Qrbgimg.BgimgList")
    @m_2
    Object getQrBgimgList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<BackgroundBean>>> continuation);

    /**
     * 音乐码详情
     */
    @o_2("/?s=V5.Qrexpress.QrMusicDetail")
    @m_2
    Object getQrMusicDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 登录
     */
    @o_2("/?s=V5.User.UserLogin")
    @m_2
    Object userLogin(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<UserInfo>> continuation);

    /**
     * 已创作条形码列表
     */
    @o_2("/?s=V5.BarMake.BarMakeList")
    @m_2
    Object getBarMakeList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<BarCodeRecordGroupBean>>> continuation);

    /**
     * 搜索模板
     */
    @o_2("/?s=V5.Qrtemplate.Search")
    @m_2
    Object searchQrTemplate(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 二维码空间扫码批量删除
     */
    @o_2("/?s=V5.Qrscan.DelQrScanBatch")
    @m_2
    Object deleteQrScanBatch(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 活码 修改素材信息
     */
    @o_2("/?s=V5.LivecodeNew.EditMaterial")
    @m_2
    Object editMaterial(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<LiveCodeAddContentBean>> continuation);

    /**
     * 批量上传文件
     */
    @yd.l_2
    @o_2("/?s=V5.Upload.BatchUploadFile")
    @m_2
    Object batchUploadFile(@r_2 @l_2 HashMap<String, RequestBody> params, @q_2 @l_2 List<MultipartBody.Part> parts, @l_2 f_2<? super BaseResult<UploadMultipleImageBean>> continuation);

    /**
     * 手机号登陆
     */
    @o_2("/?s=V5.Login.MobileLogin")
    @m_2
    Object mobileLogin(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 上传文件
     */
    @yd.l_2
    @o_2("/?s=V5.Upload.UploadFile")
    @m_2
    Object uploadFile(@r_2 @l_2 HashMap<String, RequestBody> params, @q_2 @l_2 List<MultipartBody.Part> parts, @l_2 f_2<? super BaseResult<UploadBean>> continuation);

    /**
     * 活码 添加素材
     */
    @o_2("/?s=V5.LivecodeNew.AddMaterial")
    @m_2
    Object addMaterial(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<LiveCodeAddContentBean>> continuation);

    /**
     * 已创作的条形码详情
     */
    @o_2("/?s=V5.BarMake.BarDetail")
    @m_2
    Object getBarDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BarCodeRecordGroupBean>> continuation);

    /**
     * 领取活码免费额度
     */
    @o_2("/?s=V5.Livecode.FreeTimes")
    @m_2
    Object getLivecodeFreeTimes(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<FreeTimesBean>> continuation);

    /**
     * 广告列表
     */
    @o_2("/?s=V5.Ad.Index")
    @m_2
    Object getAdIndex(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<AdBean>>> continuation);

    /**
     * 二维码更新过期时间
     */
    @o_2("/?s=V5.Qrmake.QrMakeExpiresTime")
    @m_2
    Object getQrMakeExpiresTime(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 用户协议
     */
    @o_2("/?s=V5.Yinsi.Agreement")
    @m_2
    Object getYinsiAgreement(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<UrlBean>> continuation);

    /**
     * 条形码模板详情
     */
    @o_2("/?s=V5.Bartemplate.BarTplDetail")
    @m_2
    Object getBarTplDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BarCodeTemplate>> continuation);

    /**
     * 上报OSS平台用户上传文件的信息
     */
    @o_2("/?s=V5.Upload.OssUploadReport")
    @m_2
    Object reportOssUpload(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间音乐码列表
     */
    @o_2("/?s=V5.Qrexpress.QrMusicList")
    @m_2
    Object getQrMusicList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<H5QrcodeMusicBean>>> continuation);

    /**
     * 分享地址
     */
    @o_2("/?s=V5.Home.ShareUrl")
    @m_2
    Object getShareUrl(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<ShareConfigBean>> continuation);

    /**
     * 二维码空间快递码列表
     */
    @o_2("/?s=V5.Qrexpress.QrExpressList")
    @m_2
    Object getQrExpressList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<H5QrcodeBean>>> continuation);

    /**
     * 收藏列表
     */
    @o_2("/?s=V5.Collection.CollectList")
    @m_2
    Object getCollectList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 二维码模板列表（新）
     */
    @o_2("/?s=V5.Qrtemplate.QrTplListNew")
    @m_2
    Object getQrTplListNew(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 注销账号
     */
    @o_2("/?s=V5.Usercenter.Logout")
    @m_2
    Object logout(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 快递码链接
     */
    @o_2("/?s=V5.Qrexpress.QrExpressLink")
    @m_2
    Object getQrExpressLink(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<H5QrcodeResultBean>> continuation);

    /**
     * 添加活码基本信息
     */
    @o_2("/?s=V5.Livecode.AddLiveCode")
    @m_2
    Object addLiveCode(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<LiveCodeResultBean>> continuation);

    /**
     * 发起微信支付
     */
    @o_2("/?s=V5.Payway.Wechat")
    @m_2
    Object getWechatPayway(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<WechatPayWrapperBean>> continuation);

    /**
     * 添加或修改二维码履历名称备注
     */
    @o_2("/?s=V5.Qrmake.QrMakeRemark")
    @m_2
    Object updateQrMakeRemark(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * NoticeList
     */
    @o_2("/?s=V5.Notice.NoticeList")
    @m_2
    Object getNoticeList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<Message>>> continuation);

    /**
     * 条形码模板详情
     */
    @o_2("/?s=V5.Bartemplate.BarTplDetail")
    @m_2
    Object getBarTplDetailInfo(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BarCodeTemplate>> continuation);

    /**
     * 二维码背景图列表
     */
    @o_2("/?s=V5.Qrbgimg.BgimgList")
    @m_2
    Object loadQrBgimgList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 二维码空间二维码详情
     */
    @o_2("/?s=V5.Qrmake.QrDetail")
    @m_2
    Object getQrDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<MakeHistoryBean>> continuation);

    /**
     * 修改活码
     */
    @o_2("/?s=V5.LivecodeNew.UpdateLiveCode")
    @m_2
    Object updateLiveCode(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<LiveCodeSuccessBean>> continuation);

    /**
     * 获取新版本
     */
    @o_2("/?s=V5.Update.Index")
    @m_2
    Object getUpdateIndex(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<VersionBean>> continuation);

    /**
     * 退出登录
     */
    @o_2("/?s=V5.Usercenter.LoginOut")
    @m_2
    Object exitLogin(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 条形码背景图列表
     */
    @o_2("/?s=V5.Barbgimg.BgimgList")
    @m_2
    Object getBarBgimgList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<BackgroundBean>>> continuation);

    /**
     * 活码预览
     */
    @o_2("/?s=V5.LivecodeNew.Preview")
    @m_2
    Object previewLivecode(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 用户删除条形码记录
     */
    @o_2("/?s=V5.BarMake.DelBarRecord")
    @m_2
    Object deleteBarRecord(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * NoticeDetail
     */
    @o_2("/?s=V5.Notice.Detail")
    @m_2
    Object getNoticeDetail(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Message>> continuation);

    /**
     * 获取轮播图
     */
    @o_2("/?s=V5.Home.Banner")
    @m_2
    Object getBanners(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<BannerBean>>> continuation);

    /**
     * 条形码模板列表
     */
    @o_2("/?s=V5.Bartemplate.BarTplList")
    @m_2
    Object getBarTplList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<BarCodeTemplate>>> continuation);

    /**
     * 添加或修改条形码历史记录的名称
     */
    @o_2("/?s=V5.BarMake.BarMakeRemark")
    @m_2
    Object updateBarMakeRemark(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 获取用户信息
     */
    @o_2("/?s=V5.Usercenter.GetUserInfo")
    @m_2
    Object getUserInfo(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<UserInfo>> continuation);

    /**
     * 创建活码
     */
    @o_2("/?s=V5.LivecodeNew.AddLiveCode")
    @m_2
    Object addLivecodeNew(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<LiveCodeSuccessBean>> continuation);

    /**
     * 添加意见反馈
     */
    @yd.l_2
    @o_2("/?s=V5.Feedback.AddFeedback")
    @m_2
    Object addFeedback(@r_2 @l_2 HashMap<String, RequestBody> params, @q_2 @l_2 List<MultipartBody.Part> parts, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 支付配置
     */
    @o_2("/?s=V5.Pay.PayConfig")
    @m_2
    Object getPayConfig(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<PayConfigBean>> continuation);

    /**
     * 添加条形码制作记录
     */
    @o_2("/?s=V5.BarMake.AddMakeRecord")
    @m_2
    Object addBarMakeRecord(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 删除单个我的收藏
     */
    @o_2("/?s=V5.Collection.DelCollect")
    @m_2
    Object deleteCollect(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 删除应用消息
     */
    @o_2("/?s=V5.Notice.Delete")
    @m_2
    Object deleteNotice(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * 获取二维码模板列表
     */
    @o_2("/?s=V5.Qrtemplate.QrTplList")
    @m_2
    Object getQrTplList(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<BaseListResult<TemplateBean>>> continuation);

    /**
     * 添加收藏
     */
    @o_2("/?s=V5.Collection.AddCollect")
    @m_2
    Object addCollect(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);

    /**
     * 会员权益
     */
    @o_2("/?s=V5.Pay.Privilege")
    @m_2
    Object getPrivilege(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Object>> continuation);

    /**
     * vip价格配置
     */
    @o_2("/?s=V5.Pay.VipPrice")
    @m_2
    Object getVipPrice(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<VipConfig>> continuation);

    /**
     * 单个模板支付详情
     */
    @o_2("/?s=V5.Pay.SingleTpl")
    @m_2
    Object getSingleTpl(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<TemplatePayBean>> continuation);

    /**
     * 删除一个或多个我的收藏
     */
    @o_2("/?s=V5.Collection.DelCollectBatch")
    @m_2
    Object deleteCollectBatch(@yd.a_2 @l_2 HashMap<String, Object> params, @l_2 f_2<? super BaseResult<Collect>> continuation);
}
