/*
 * Presenter for the payment screen that fetches prices, pay configuration, user info and recharge
 * activity, starts Alipay and WeChat payments, toggles collections and uploads a stored OAID
 * value. Every public method follows one pattern: build a call from the shared Retrofit API with a
 * route string, run it on the IO scheduler, and deliver callbacks on the Android main thread so
 * they can touch the view. A reply whose ret is 200 hands its data to one mViewLister callback.
 * Any other ret shows the server's msg instead. Transport or parsing failures are only logged,
 * except in the payment methods, which also pass null to the view.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import app.payment.AlipayBean;
import app.model.PayConfigBean;
import com.ellano.qrcodeapp.bean.RechargeActiveBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import model.VipPriceBean;
import com.ellano.qrcodeapp.bean.WechatPayArrayBean;
import com.ellano.qrcodeapp.contract.PayContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Each request's Disposable is handed to the base presenter through addSubscribe, and results
 * reach the view only through mViewLister. Loading-indicator handling differs between methods, so
 * check each one before reusing it.
 */
public class PayPresenter extends BasePresenter<PayContract.IViewListener> implements PayContract.IPresenterListener {
    @Override
    public void requestPrice() {
        // Asks the "V3.Pay.Price" route for the VIP price list. The list goes to getPriceSuccess
        // on a 200 reply. This method never calls showLoading itself.
        RetrofitServiceManager.getInstance().getApi()
                .getVipPrice("","V3.Pay.Price")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<VipPriceBean>>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the base presenter as soon as the call
                        // starts, so it is tracked for the whole request.
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<VipPriceBean>> bean) {
                        // Runs for success and server-error replies alike, so the indicator is
                        // cleared before the view reacts. Because no showLoading happens here,
                        // this only matters when something else showed the indicator.
                        hideLoading();
                        // ret is the server's own status code inside the body. 200 means success;
                        // any other value, for example 400, takes the else branch even though the
                        // HTTP call itself succeeded.
                        if(bean.getRet()==200){
                            // The view receives the whole list of VipPriceBean at once.
                            mViewLister.getPriceSuccess(bean.getDataBean());
                        }else{
                            // The server's msg text is shown as is, and getPriceSuccess is not
                            // called.
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures only clear the indicator and log the message.
                        // The view gets no callback, so it must not wait for one.
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // On success hideLoading runs twice, first in onNext and again here, so it
                        // must be harmless when the indicator is already hidden.
                        hideLoading();
                    }
                });
    }



    @Override
    public void requestModulePrice() {
        // Same flow as requestPrice but for the "V3.Pay.SingleTpl" route, whose data is a single
        // VipPriceBean rather than a list.
        RetrofitServiceManager.getInstance().getApi()
                .getModulePrice("","V3.Pay.SingleTpl")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<VipPriceBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<VipPriceBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            // getPriceSuccess receives one bean here while requestPrice passes a
                            // list, so the view must accept both shapes.
                            mViewLister.getPriceSuccess(bean.getDataBean());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void requestPosterModulePrice() {
        // Identical to requestModulePrice except for the "V3.Pay.haibaoTpl" route. Both feed the
        // same getPriceSuccess callback, so the view cannot tell the two answers apart by callback
        // alone.
        RetrofitServiceManager.getInstance().getApi()
                .getModulePrice("","V3.Pay.haibaoTpl")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<VipPriceBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<VipPriceBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.getPriceSuccess(bean.getDataBean());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    @Override
    public void wakeUpAlipay(int payType) {
        // Unlike the price requests, the payment calls show the indicator first. Every terminal
        // path then hides it again.
        showLoading();
        // Requests Alipay order data from "V4.Payway.AlipayNew" using only payType. The overload
        // below also sends a goodId.
        RetrofitServiceManager.getInstance().getApi()
                .wakeUpAlipay("","V4.Payway.AlipayNew",payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AlipayBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<AlipayBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            // The AlipayBean payload is handed to the view, which presumably uses
                            // it to launch the payment.
                            mViewLister.alipaySuccess(bean.getDataBean());
                        }else{
                            // On a non-200 reply alipaySuccess is not called at all, so the view
                            // sees only the error message.
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still reaches the view, with null as the argument. The
                        // view's alipaySuccess must treat null as "payment could not start". It is
                        // called before the indicator is hidden.
                        mViewLister.alipaySuccess(null);
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void wakeUpAlipay(int goodId, int payType) {
        showLoading();
        // Same as the single-argument wakeUpAlipay, with the good id sent before payType on the
        // same route.
        RetrofitServiceManager.getInstance().getApi()
                .wakeUpAlipay("","V4.Payway.AlipayNew",goodId,payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AlipayBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<AlipayBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.alipaySuccess(bean.getDataBean());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the other overload, null signals a transport or parse failure to
                        // the view.
                        mViewLister.alipaySuccess(null);
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    @Override
    public void getUserInfo() {
        // Fetches the current user's info from "V4.Usercenter.GetUserInfo". No showLoading is
        // called, but onNext and onError still hide the indicator.
        RetrofitServiceManager.getInstance().getApi()
                .getUserInfo("","V4.Usercenter.GetUserInfo")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<UserInfoBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<UserInfoBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.getUserInfoSuccess(bean.getDataBean());

                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    // Nothing to do here, because onNext already cleared the indicator for this
                    // single-reply request.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void rechargeActive() {
        // Fetches recharge-activity data. This is the only request in this class that neither
        // shows nor hides the loading indicator on any path.
        RetrofitServiceManager.getInstance().getApi()
                .rechargeActive("","V4.Activity.Recharge")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<RechargeActiveBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<RechargeActiveBean> bean) {
                        if(bean.getRet()==200){
                            mViewLister.rechargeActiveSuccess(bean.getDataBean());

                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the view gets neither a message nor a
                        // callback.
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void addColoct(int id) {
        // Adds item id to the user's collection via "V4.Collection.AddCollect". The view learns
        // the outcome from a boolean flag, not from the reply status alone.
        RetrofitServiceManager.getInstance().getApi()
                .addColect("","V4.Collection.AddCollect",id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            // Even on ret 200 the reported result is the flag inside the data, so
                            // the server can return 200 with false.
                            mViewLister.addSuccess(bean.getDataBean().isFlag());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.debug(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void cancelColoct(int id) {
        // Mirror of addColoct using "V4.Collection.DelCollect". The flag goes to cancelSuccess.
        RetrofitServiceManager.getInstance().getApi()
                .cancelColect("","V4.Collection.DelCollect",id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.cancelSuccess(bean.getDataBean().isFlag());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.debug(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getPayConfig() {
        // Loads the payment configuration and passes the PayConfigBean to getPayConfigSuccess on a
        // 200 reply.
        RetrofitServiceManager.getInstance().getApi()
                .getPayConfigBean("","V4.Pay.PayConfig")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PayConfigBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<PayConfigBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.getPayConfigSuccess(bean.getDataBean());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.debug(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void oaidUpload() {
        // Reads the value stored under "OAID_KEY". When nothing is stored, the supplied default is
        // sent instead of skipping the call.
        String key = SharedPreferManager.getInstance().getString("OAID_KEY","");
        // Sends the key with the fixed argument 2 to "App.Attribution.Huichuan". The reply type is
        // Object because nothing reads it.
        RetrofitServiceManager.getInstance().getApi()
                .oaidUpload("","App.Attribution.Huichuan",key,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<Object>>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    // The reply, success or not, is ignored, so callers get no confirmation that
                    // the upload happened.
                    @Override
                    public void onNext(BaseBean<Object> bean) {

                    }

                    // Failures are swallowed without logging, unlike every other request in this
                    // class.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void wakeUpWechatPay(int payType) {
        // Shows the indicator, then asks "V4.Payway.WechatNew" for WeChat payment data using only
        // payType.
        showLoading();
        RetrofitServiceManager.getInstance().getApi()
                .wakeUpWechatpay("","V4.Payway.WechatNew",payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<WechatPayArrayBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<WechatPayArrayBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.wechatSuccess(bean.getDataBean());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with Alipay, a transport failure reaches the view as
                        // wechatSuccess(null), so the view must treat null as failure.
                        mViewLister.wechatSuccess(null);
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    public void wakeUpWechatPay(int goodId, int payType) {
        // Same as the single-argument wakeUpWechatPay, with goodId sent before payType.
        showLoading();
        RetrofitServiceManager.getInstance().getApi()
                .wakeUpWechatpay("","V4.Payway.WechatNew",goodId,payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<WechatPayArrayBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<WechatPayArrayBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.wechatSuccess(bean.getDataBean());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null again signals a failed request to the view before the indicator is
                        // hidden.
                        mViewLister.wechatSuccess(null);
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }
}
