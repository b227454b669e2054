/*
 * Declares the Retrofit endpoints of the older server API, each returning an RxJava Observable of
 * BaseBean that wraps the reply's data type. Most methods are form POSTs whose target comes from
 * the @Url argument, resolved against the base URL set in RetrofitServiceManager.create, so the
 * caller chooses both the path and the service name on each call; getApp and the two uploads carry
 * a fixed relative path instead. No request is sent until an Observable is subscribed, and each
 * subscription sends its own request. Gson turns the reply into the BaseBean type named in each
 * signature.
 */
package com.ellano.qrcodeapp.api;

import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.qrcodeapp.bean.AppBean;
import com.ellano.qrcodeapp.bean.BannerBean;
import com.ellano.qrcodeapp.bean.BlessModuleBean;
import com.ellano.qrcodeapp.bean.BlessMusicBean;
import com.ellano.qrcodeapp.bean.FeedBackBean;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QQGroupBean;
import com.ellano.qrcodeapp.bean.QrcodeBean;
import com.ellano.qrcodeapp.bean.QrcodeBgBean;
import com.ellano.qrcodeapp.bean.QrcodeListBean;
import com.ellano.qrcodeapp.bean.QrcodeLogoBean;
import com.ellano.qrcodeapp.bean.RechargeActiveBean;
import com.ellano.qrcodeapp.bean.SystemTime;
import com.ellano.qrcodeapp.bean.UpdateBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import com.ellano.qrcodeapp.bean.WechatPayArrayBean;

import java.util.List;
import java.util.Map;

import app.model.H5QrcodeResultBean;
import app.model.PayConfigBean;
import app.payment.AlipayBean;
import io.reactivex.Observable;
import model.VipPriceBean;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 旧版接口（RxJava）
 * Each call posts a form to url ("" means the base URL) with the service name in the field
 * "service" (e.g. "V4.User.GetCode"), so the common interceptor adds the user's id and token; the
 * ad-config calls (Api.Ad.*) name it "s", which selects the interceptor's fixed-token set.
 */
public interface RetrofitService {

    // ---------------- 用户 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> getCode(@Url String url, @Field("service") String s, @Field("phone") String phone);

    /**
     * Phone and code travel as separate form fields, and the code is sent as an integer.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<UserInfoBean>> login(@Url String url, @Field("service") String s, @Field("phone") String phone, @Field("code") int code);

    /**
     * Sends the four login values as access_token, face, from and open_id; like login, it expects
     * UserInfoBean data.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<UserInfoBean>> authLogin(@Url String url, @Field("service") String s, @Field("access_token") String accessToken,
                                                 @Field("face") String face, @Field("from") String from, @Field("open_id") String openId);

    /**
     * Only the service name is sent as a form field; no user identifier is part of this signature.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<UserInfoBean>> getUserInfo(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> outLogin(@Url String url, @Field("service") String s);

    /**
     * The data is declared as Object, so Gson returns it as plain maps, lists, strings or numbers
     * rather than as a bean.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<Object>> oaidUpload(@Url String url, @Field("service") String s, @Field("oaid") String oaid, @Field("type") int type);

    // ---------------- 系统 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<SystemTime>> getSystime(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<UpdateBean>> update(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> appLogo(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> moduleIsFree(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> getQQNum(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<QQGroupBean>> getQQGroup(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FeedBackBean>> addFeedBack(@Url String url, @Field("service") String s, @Field("content") String content);

    /**
     * 精选应用列表，固定服务，不带 url 与服务名参数
     */
    @GET("?s=App.App.index")
    Observable<BaseBean<List<AppBean>>> getApp();

    /**
     * 精选应用点击统计，url 为完整的统计地址
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<Object>> reportAppClick(@Url String url, @Field("appname") String appName, @Field("position") String position);

    // ---------------- 广告 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<BannerBean>> getBannerData(@Url String url, @Field("s") String s, @Field("appid") int appid,
                                                   @Field("position") int position, @Field("type") int type);

    /**
     * The reply data is parsed as a plain String rather than a bean; id is a String here, while
     * type stays an int.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<String>> getBannerDetail(@Url String url, @Field("s") String s, @Field("id") String id, @Field("type") int type);

    // ---------------- 模板 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<ModuleBean>>> getModuleList(@Url String url, @Field("service") String s, @Field("classify") String classify,
                                                         @Field("page") int page);

    /**
     * This overload also sends limit; the shorter form leaves limit out of the request.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<ModuleBean>>> getModuleList(@Url String url, @Field("service") String s, @Field("classify") String classify,
                                                         @Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<ModuleBean>> getModuleDetail(@Url String url, @Field("service") String s, @Field("tid") int tid);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<ModuleBean>>> searchModuleList(@Url String url, @Field("service") String s, @Field("keyword") String keyword,
                                                            @Field("page") int page);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> usageCount(@Url String url, @Field("service") String s, @Field("id") int id);

    /**
     * Paged by lastid instead of page; Retrofit omits a form field whose value is null, so passing
     * null sends no lastid at all.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<ModuleBean>>> getMyModuleList(@Url String url, @Field("service") String s, @Field("lastid") String lastid);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> addColect(@Url String url, @Field("service") String s, @Field("tid") int tid);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> cancelColect(@Url String url, @Field("service") String s, @Field("tid") int tid);

    /**
     * The ids go in as one String in the field id_sting; batchDelRecord uses the same field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> delCollectBatch(@Url String url, @Field("service") String s, @Field("id_sting") String ids);

    /**
     * id is passed as a String, and the list of backgrounds comes back directly as the data;
     * getLogoImageList has the same shape.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<QrcodeBgBean>>> getBgImageList(@Url String url, @Field("service") String s, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<QrcodeLogoBean>>> getLogoImageList(@Url String url, @Field("service") String s, @Field("id") String id);

    // ---------------- 祝福（H5） ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<BlessModuleBean>>> getExpressList(@Url String url, @Field("service") String s, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<BlessMusicBean>>> getMusicList(@Url String url, @Field("service") String s, @Field("id") String id);

    /**
     * Sends ten fields, counting service; a null String argument is dropped from the form, while
     * id and color are always sent because they are primitive ints.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<H5QrcodeResultBean>> getExpressShow(@Url String url, @Field("service") String s, @Field("id") int id,
                                                            @Field("color") int color, @Field("preview") String preview,
                                                            @Field("content") String content, @Field("pics") String pics,
                                                            @Field("filename") String filename, @Field("datetime") String datetime,
                                                            @Field("mp3url") String mp3Url, @Field("template_img") String templateImg);

    // ---------------- 生成与扫描记录 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> createQrcode(@Url String url, @Field("service") String s, @FieldMap Map<String, String> map,
                                                @Field("type") int type);

    /**
     * Fetches one generated code by int id as a QrcodeBean, the same element type that getScanList
     * returns in a list.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<QrcodeBean>> getQrcode(@Url String url, @Field("service") String s, @Field("id") int id);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> editRemark(@Url String url, @Field("service") String s, @Field("id") int id, @Field("remark") String remark);

    /**
     * Unlike getScanList, which returns a bare list, this list comes wrapped in QrcodeListBean.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<QrcodeListBean>> getMakeList(@Url String url, @Field("service") String s, @Field("lastid") String lastid);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<QrcodeBean>>> getScanList(@Url String url, @Field("service") String s, @Field("lastid") String lastid);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> createScanRecord(@Url String url, @Field("service") String s, @Field("text") String text);

    /**
     * Deletes one record by int id; batchDelRecord takes several ids at once as a String.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> delRecord(@Url String url, @Field("service") String s, @Field("id") int id);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> batchDelRecord(@Url String url, @Field("service") String s, @Field("id_sting") String ids);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> getWeixinPublic(@Url String url, @Field("service") String s, @Field("url") String qrcodeUrl);

    // ---------------- 活码 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> addLiveCode(@Url String url, @Field("service") String s, @Field("umid") String umid,
                                               @Field("title") String title, @Field("content") String content, @Field("time") int time);

    /**
     * Shares umid and content with addLiveCode, but sends type as a String and the record id in
     * place of title and time.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> updateLiveCode(@Url String url, @Field("service") String s, @Field("umid") String umid,
                                                  @Field("type") String type, @Field("content") String content, @Field("id") int id);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> changeLiveCode(@Url String url, @Field("service") String s, @Field("lid") String lid,
                                                  @Field("url") String qrcodeUrl, @Field("title") String title);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> getLiveCodeFreeCount(@Url String url, @Field("service") String s, @Field("umid") String umid);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<FlagBean>> getVipUseLiveCodeCount(@Url String url, @Field("service") String s, @Field("umid") String umid);

    // ---------------- 上传 ----------------

    @Multipart
    @POST("?s=V4.Upload.UploadImg")
    Observable<BaseBean<FlagBean>> uploadImg(@Part MultipartBody.Part file);

    /**
     * Sends the same single multipart part as uploadImg; only the fixed relative path differs.
     */
    @Multipart
    @POST("?s=V4.Upload.UploadFile")
    Observable<BaseBean<FlagBean>> uploadImgWithMoreFile(@Part MultipartBody.Part file);

    // ---------------- 支付 ----------------

    @FormUrlEncoded
    @POST
    Observable<BaseBean<List<VipPriceBean>>> getVipPrice(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<VipPriceBean>> getModulePrice(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<PayConfigBean>> getPayConfigBean(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<RechargeActiveBean>> rechargeActive(@Url String url, @Field("service") String s);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<AlipayBean>> wakeUpAlipay(@Url String url, @Field("service") String s, @Field("paytype") int payType);

    /**
     * This overload adds goods_id, while the shorter form sends only paytype; wakeUpWechatpay
     * follows the same pattern.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<AlipayBean>> wakeUpAlipay(@Url String url, @Field("service") String s, @Field("goods_id") int goodsId,
                                                 @Field("paytype") int payType);

    @FormUrlEncoded
    @POST
    Observable<BaseBean<WechatPayArrayBean>> wakeUpWechatpay(@Url String url, @Field("service") String s, @Field("paytype") int payType);

    /**
     * Returns WechatPayArrayBean rather than AlipayBean, with the same goods_id and paytype fields
     * as the Alipay form.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseBean<WechatPayArrayBean>> wakeUpWechatpay(@Url String url, @Field("service") String s, @Field("goods_id") int goodsId,
                                                            @Field("paytype") int payType);
}
