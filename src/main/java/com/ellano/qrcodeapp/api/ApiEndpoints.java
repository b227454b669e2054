/*
 * Holds the request paths of a remote API as string constants, one per server action, each written
 * as a root path with a single s query parameter of the form V5.Module.Action. No member does any
 * work, and every field is static and final, so callers read values through the class name or the
 * shared instance. The strings and the int are compile-time constants, so Java copies their values
 * into each class that reads them. An edit here reaches those classes only after they are
 * recompiled.
 */
package com.ellano.qrcodeapp.api;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class ApiEndpoints {

    /**
     * One shared instance is built when the class loads. Since every field is static, this
     * instance holds no state of its own and only gives callers an object to reach the constants
     * through.
     */
    @NotNull
    public static final ApiEndpoints instance = new ApiEndpoints();
    /**
     * This compile-time int is copied into every reader as the literal 0, so changing it means
     * rebuilding those readers, not just this class.
     */
    public static final int defaultFlag = 0;

    /**
     * Each path has no scheme or host, so it forms a full address only once joined to a base URL.
     * The module name after V5 decides the server handler. Fields are not grouped by module:
     * Qrmake, BarMake and other paths are interleaved, so search by value before adding a constant
     * for a route that may already exist.
     */
    @NotNull
    public static final String addQrMakeRecord = "/?s=V5.Qrmake.AddMakeRecord";

    @NotNull
    public static final String addBarMakeRecord = "/?s=V5.BarMake.AddMakeRecord";

    @NotNull
    public static final String addScanRecord = "/?s=V5.Qrscan.AddScanRecord";

    @NotNull
    public static final String qrScanList = "/?s=V5.Qrscan.QrScanList";

    @NotNull
    public static final String qrToLiveCode = "/?s=V5.Qrmake.ToLiveCode";

    @NotNull
    public static final String qrExpressList = "/?s=V5.Qrexpress.QrExpressList";

    @NotNull
    public static final String qrExpressDetail = "/?s=V5.Qrexpress.QrExpressDetail";

    @NotNull
    public static final String qrMusicList = "/?s=V5.Qrexpress.QrMusicList";

    @NotNull
    public static final String qrMusicDetail = "/?s=V5.Qrexpress.QrMusicDetail";

    @NotNull
    public static final String qrExpressLink = "/?s=V5.Qrexpress.QrExpressLink";

    /**
     * Three Upload actions, UploadImg, UploadFile and BatchUploadFile, are separate routes, so
     * switching between single and batch upload means switching constants, not adding parameters
     * here.
     */
    @NotNull
    public static final String uploadImage = "/?s=V5.Upload.UploadImg";

    @NotNull
    public static final String uploadFile = "/?s=V5.Upload.UploadFile";

    @NotNull
    public static final String batchUploadFile = "/?s=V5.Upload.BatchUploadFile";

    /**
     * This uses the Livecode module, while several neighbours use LivecodeNew. The two modules are
     * different server routes even where the action names match.
     */
    @NotNull
    public static final String addLiveCode = "/?s=V5.Livecode.AddLiveCode";

    @NotNull
    public static final String addMaterial = "/?s=V5.LivecodeNew.AddMaterial";

    @NotNull
    public static final String editMaterial = "/?s=V5.LivecodeNew.EditMaterial";

    @NotNull
    public static final String qrMakeExpiresTime = "/?s=V5.Qrmake.QrMakeExpiresTime";

    @NotNull
    public static final String livecodePreview = "/?s=V5.LivecodeNew.Preview";

    /**
     * This has the same action name as addLiveCode but sits under LivecodeNew, so the two
     * constants point to different handlers and are not interchangeable.
     */
    @NotNull
    public static final String addLiveCodeNew = "/?s=V5.LivecodeNew.AddLiveCode";

    @NotNull
    public static final String updateLiveCode = "/?s=V5.LivecodeNew.UpdateLiveCode";

    @NotNull
    public static final String ossUploadReport = "/?s=V5.Upload.OssUploadReport";

    @NotNull
    public static final String getUserCode = "/?s=V5.User.GetCode";

    @NotNull
    public static final String mobileLogin = "/?s=V5.Login.MobileLogin";

    @NotNull
    public static final String userLogin = "/?s=V5.User.UserLogin";

    @NotNull
    public static final String qrTemplateList = "/?s=V5.Qrtemplate.QrTplList";

    @NotNull
    public static final String userOauthLogin = "/?s=V5.User.UserOauthLogin";

    /**
     * This differs from qrTemplateList only in the action name QrTplListNew, within the same
     * Qrtemplate module.
     */
    @NotNull
    public static final String qrTemplateListNew = "/?s=V5.Qrtemplate.QrTplListNew";

    /**
     * LoginOut here and Logout at logout are two different Usercenter actions. They are easy to
     * confuse, and the names are not interchangeable.
     */
    @NotNull
    public static final String loginOut = "/?s=V5.Usercenter.LoginOut";

    @NotNull
    public static final String qrTemplateDetail = "/?s=V5.Qrtemplate.QrTplDetail";

    @NotNull
    public static final String logout = "/?s=V5.Usercenter.Logout";

    @NotNull
    public static final String barTemplateDetail = "/?s=V5.Bartemplate.BarTplDetail";

    @NotNull
    public static final String logoutWarn = "/?s=V5.Usercenter.LogoutWarn";

    @NotNull
    public static final String addCollect = "/?s=V5.Collection.AddCollect";

    @NotNull
    public static final String payPrivilege = "/?s=V5.Pay.Privilege";

    @NotNull
    public static final String deleteCollect = "/?s=V5.Collection.DelCollect";

    @NotNull
    public static final String vipPrice = "/?s=V5.Pay.VipPrice";

    @NotNull
    public static final String collectList = "/?s=V5.Collection.CollectList";

    /**
     * Alipay and Wechat sit in the Payway module, while vipPrice, orderStatus and the other
     * payment paths sit in Pay, so related calls span two modules.
     */
    @NotNull
    public static final String payAlipay = "/?s=V5.Payway.Alipay";

    @NotNull
    public static final String deleteCollectBatch = "/?s=V5.Collection.DelCollectBatch";

    @NotNull
    public static final String payWechat = "/?s=V5.Payway.Wechat";

    @NotNull
    public static final String searchQrTemplate = "/?s=V5.Qrtemplate.Search";

    @NotNull
    public static final String orderStatus = "/?s=V5.Pay.Orderstatus";

    @NotNull
    public static final String singleTemplatePay = "/?s=V5.Pay.SingleTpl";

    @NotNull
    public static final String helpIndex = "/?s=V5.Help.Index";

    @NotNull
    public static final String barTemplateList = "/?s=V5.Bartemplate.BarTplList";

    @NotNull
    public static final String qqGroup = "/?s=V5.Qq.QqGroup";

    /**
     * This holds exactly the same path as barTemplateDetail, so either constant reaches the same
     * route, and changing one does not change the other.
     */
    @NotNull
    public static final String barTemplateDetailAlt = "/?s=V5.Bartemplate.BarTplDetail";

    @NotNull
    public static final String addFeedback = "/?s=V5.Feedback.AddFeedback";

    @NotNull
    public static final String qrBackgroundList = "/?s=V5.Qrbgimg.BgimgList";

    @NotNull
    public static final String noticeList = "/?s=V5.Notice.NoticeList";

    @NotNull
    public static final String barBackgroundList = "/?s=V5.Barbgimg.BgimgList";

    @NotNull
    public static final String noticeDetail = "/?s=V5.Notice.Detail";

    @NotNull
    public static final String homeBanner = "/?s=V5.Home.Banner";

    @NotNull
    public static final String deleteNotice = "/?s=V5.Notice.Delete";

    @NotNull
    public static final String qrMakeList = "/?s=V5.Qrmake.QrMakeList";

    @NotNull
    public static final String checkNotice = "/?s=V5.Notice.CheckNotice";

    @NotNull
    public static final String barMakeList = "/?s=V5.BarMake.BarMakeList";

    @NotNull
    public static final String privacyAgreement = "/?s=V5.Yinsi.Agreement";

    @NotNull
    public static final String qrMakeDetail = "/?s=V5.Qrmake.QrDetail";

    @NotNull
    public static final String privacyExplain = "/?s=V5.Yinsi.Explain";

    @NotNull
    public static final String barMakeDetail = "/?s=V5.BarMake.BarDetail";

    @NotNull
    public static final String getUserInfo = "/?s=V5.Usercenter.GetUserInfo";

    @NotNull
    public static final String livecodeInfo = "/?s=V5.LivecodeNew.LivecodeInfo";

    @NotNull
    public static final String payConfig = "/?s=V5.Pay.PayConfig";

    @NotNull
    public static final String editQrMakeRecord = "/?s=V5.Qrmake.EditMakeRecord";

    @NotNull
    public static final String homeShareUrl = "/?s=V5.Home.ShareUrl";

    /**
     * This string equals qrMakeRemark's, so both names send requests to one route and must be
     * edited together to stay in step.
     */
    @NotNull
    public static final String qrMakeRemarkAlt = "/?s=V5.Qrmake.QrMakeRemark";

    @NotNull
    public static final String livecodeFreeTimes = "/?s=V5.Livecode.FreeTimes";

    @NotNull
    public static final String deleteQrRecord = "/?s=V5.Qrmake.DelQrRecord";

    @NotNull
    public static final String adIndex = "/?s=V5.Ad.Index";

    @NotNull
    public static final String deleteBarRecord = "/?s=V5.BarMake.DelBarRecord";

    @NotNull
    public static final String qrTemplateUsageCount = "/?s=V5.Qrtemplate.UsageCount";

    @NotNull
    public static final String qrMakeRemark = "/?s=V5.Qrmake.QrMakeRemark";

    @NotNull
    public static final String barTemplateUsageCount = "/?s=V5.Bartemplate.UsageCount";

    @NotNull
    public static final String barMakeRemark = "/?s=V5.BarMake.BarMakeRemark";

    @NotNull
    public static final String updateIndex = "/?s=V5.Update.Index";

    /**
     * The batch delete paths for Qrmake, BarMake and Qrscan use actions separate from the
     * single-record deletes deleteQrRecord and deleteBarRecord.
     */
    @NotNull
    public static final String deleteQrRdBatch = "/?s=V5.Qrmake.DelQrRdBatch";

    @NotNull
    public static final String qrScanStatistics = "/?s=V5.Qrmake.ScanStatistics";

    @NotNull
    public static final String deleteBarRdBatch = "/?s=V5.BarMake.DelBarRdBatch";

    @NotNull
    public static final String wxQrcodeContent = "/?s=V5.Wxqrcode.GetContent";

    @NotNull
    public static final String deleteQrScanBatch = "/?s=V5.Qrscan.DelQrScanBatch";
}
