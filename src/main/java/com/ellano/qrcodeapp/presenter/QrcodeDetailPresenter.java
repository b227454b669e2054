/*
 * Presenter for a QR code's detail screen that loads the code and its template, edits the remark,
 * fetches content for a WeChat public-account code, and creates or converts live codes. Each
 * method sends one route string to the shared Retrofit API on the IO scheduler and handles the
 * reply on the Android main thread. A ret of 200 passes data to an mViewLister callback; anything
 * else shows the server's msg. Loading-indicator handling differs between methods, and some
 * success paths leave it showing.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QrcodeBean;
import com.ellano.qrcodeapp.contract.QrcodeDetailContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base presenter state is shared across methods: addSubscribe tracks each request, mViewLister
 * receives results, and showLoading and hideLoading drive one indicator.
 */
public class QrcodeDetailPresenter extends BasePresenter<QrcodeDetailContract.IViewListener> implements QrcodeDetailContract.IPresenterListener {
    @Override
    public void getQrcode(int qid) {
        // Shows the indicator, then loads QR code qid from "V4.Qrmake.QrDetail". The QrcodeBean
        // goes to sucess.
        showLoading();
        RetrofitServiceManager.getInstance().getApi()
                .getQrcode("","V4.Qrmake.QrDetail",qid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<QrcodeBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<QrcodeBean> bean) {
                        hideLoading();
                        if(bean.getRet()==200){
                            mViewLister.sucess(bean.getDataBean());
                        }else{
                            hideLoading();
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

                    }
                });

    }

    @Override
    public void getModuleDetail(int mid) {
        // Loads template mid without showing the indicator. On success the indicator is left
        // unchanged; only failures hide it.
        RetrofitServiceManager.getInstance().getApi()
                .getModuleDetail("","V4.Qrtemplate.QrTplDetail",mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ModuleBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<ModuleBean> bean) {

                        // A 200 reply passes the ModuleBean straight to the view, with no
                        // hideLoading on this path.
                        if(bean.getRet()==200){
                            mViewLister.getModuleSuccess(bean.getDataBean());
                        }else{
                            hideLoading();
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

                    }
                });

    }

    @Override
    public void editRemark(int qid, String remark) {
        // Saves a new remark for QR code qid. The view receives the server's boolean flag through
        // editSuccess.
        showLoading();
        RetrofitServiceManager.getInstance().getApi()
                .editRemark("","V4.Qrmake.QrMakeRemark",qid,remark)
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
                            mViewLister.editSuccess(bean.getDataBean().isFlag());
                        }else{
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                        // This is the only method here that also shows the raw exception message
                        // to the user on a transport failure.
                        showExceptionMsg(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestWeixinPublic(String qrcodeUrl) {
        showLoading();
        // Sends the scanned qrcodeUrl to "V4.Wxqrcode.GetContent". The reply's content string, not
        // its flag, is what the view receives.
        RetrofitServiceManager.getInstance().getApi()
                .getWeixinPublic("","V4.Wxqrcode.GetContent",qrcodeUrl)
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
                            mViewLister.weixinSucess(bean.getDataBean().getContent());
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
                        // hideLoading also ran in onNext, so on success it is called twice.
                        hideLoading();
                    }
                });
    }

    @Override
    public void addLiveCode(String title, String heat, int time) {
        showLoading();
        // The API takes App.UMID first and then heat before title, the reverse of this method's
        // own parameter order. Keep that order if you edit the call.
        RetrofitServiceManager.getInstance().getApi()
                .addLiveCode("","V4.Livecode.AddLiveCode", App.UMID,heat,title,time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> bean) {
                        // The success branch does not hide the indicator itself; onComplete clears
                        // it after onNext returns.
                        if(bean.getRet()==200){
                            // The view receives the new code's URL string and its lid taken from
                            // the same data bean.
                            mViewLister.addSucess(bean.getDataBean().getUrlString(),bean.getDataBean().getLid());
                        }else{
                            hideLoading();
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
    public void changeLiveCode(String lId, String url, String title) {
        showLoading();
        // Converts a code to a live code by sending lId, url and title in that order to
        // "V4.Qrmake.ToLiveCode". The boolean flag goes to changeSucess.
        RetrofitServiceManager.getInstance().getApi()
                .changeLiveCode("","V4.Qrmake.ToLiveCode",lId,url,title)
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
                            mViewLister.changeSucess(bean.getDataBean().isFlag());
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


}
