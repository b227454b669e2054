/*
 * Presenter for live-code screens: it uploads a file as a multipart form part, creates or updates
 * a live code, and fetches the free count and the VIP usage count, each as an RxJava call run on
 * the io scheduler and observed on the main thread. Each call registers its Disposable with the
 * base presenter through addSubscribe, and results reach the view through mViewLister callbacks. A
 * ret other than 200 goes to showExceptionMsg, except in upload. The add and update calls first
 * record an analytics event keyed by the content type via umAnalysis.
 */
package com.ellano.qrcodeapp.presenter;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.api.ProgressRequestBody;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.api.UploadCallback;
import com.ellano.qrcodeapp.api.UploadFileRetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.UploadProgressInfo;
import com.ellano.qrcodeapp.contract.ActionCodeContract;
import com.ellano.qrcodeapp.utils.MimeTypesTools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ActionCodePresenter extends BasePresenter<ActionCodeContract.IViewListener> implements ActionCodeContract.IPresenterListener {
    /**
     * Sends the file with a MIME type derived from the file, in a form field named file, with the
     * callback attached through ProgressRequestBody. The view's success callback gets the returned
     * url, or null on every failure path: a data code of 1, a ret other than 200, or a transport
     * error. No loading indicator is shown here, though onError hides one.
     */
    @Override
    public void upload(File file, UploadCallback<UploadProgressInfo> callback){
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse(MimeTypesTools.getMIMEType(file)), file);
        ProgressRequestBody progressRequestBody = new ProgressRequestBody<>(photoRequestBody, callback);
        // The part's file name passes through getOsDisplay, so non-ASCII names are percent-encoded
        // before they go into the part's header.
        MultipartBody.Part partBody = MultipartBody.Part.createFormData("file", getOsDisplay(file.getName()), progressRequestBody);

        UploadFileRetrofitServiceManager.getInstance().getApi()
                .uploadImgWithMoreFile(partBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        // A ret of 200 only means the request was handled; the data's code still
                        // decides the outcome, and code 1 carries a message for the user instead
                        // of a url.
                        if (baseBean.getRet() == 200) {
                            if(baseBean.getDataBean().getCode()==1){
                                ToastUtils.showToast(baseBean.getDataBean().getMsg());
                                mViewLister.success(null);
                            }else {
                                mViewLister.success(baseBean.getDataBean().getUrl());
                            }
                        } else {
                            mViewLister.success(null);
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null tells the view the upload produced no url.
                        mViewLister.success(null);
                        hideLoading();
                        // A Throwable may carry no message, so it is checked before matching.
                        if(e.getMessage() != null && e.getMessage().contains("timeout")){
                            ToastUtils.showToast("当前网络信号差");
                        }else {
                            ToastUtils.showToast(e.getMessage());
                        }
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the name unchanged when every character takes one byte in the platform default
     * charset, and otherwise URL-encodes it as UTF-8. For example, a.png has 5 chars and 5 bytes
     * and is returned as is. A name with a Chinese character has more bytes than chars, so it is
     * encoded: each such byte becomes %XX and any space becomes +.
     */
    private String getOsDisplay(String fileName) {
        String filename = "";
        if (fileName.length() < fileName.getBytes().length) {
            try {
                filename = URLEncoder.encode(fileName,"utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            filename = fileName;
        }
        return filename;
    }
    /**
     * Records the analytics event before showing loading, then creates a live code from the type,
     * content and temporary flag, sent along with App.UMID. On ret 200 the view gets the new
     * code's lid and url string. Other rets go to showExceptionMsg and transport errors are only
     * logged, so the view gets no callback in either failure case.
     */
    @Override
    public void addLiveCode(Context context,String content, String type, int temporary) {
        umAnalysis(context, type);
        showLoading();
        RetrofitServiceManager.getInstance().getApi().addLiveCode("", "V4.Livecode.AddLiveCode", App.UMID, type, content,temporary)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        // Loading is hidden here and again in onComplete, so either path alone
                        // clears it.
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.addSuccess(baseBean.getDataBean().getLid(),baseBean.getDataBean().getUrlString());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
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

    /**
     * Maps the type code to an analytics event id; for example, type 3 sends picture_function. The
     * type must not be null, because a switch on a null String throws NullPointerException.
     */
    private void umAnalysis(Context context, String type) {
        switch (type){
    //        '1' 文本 2 URL 3 图片 4 音乐 5 视频  6 文件',
            case "1":
                MobclickAgent.onEvent(context,"Text_flexible");
                break;
            case "2":
                MobclickAgent.onEvent(context,"url_flexible");
                break;
            case "3":
                MobclickAgent.onEvent(context,"picture_function");
                break;
            case "4":
                MobclickAgent.onEvent(context,"sound_function");
                break;
            case "5":
                MobclickAgent.onEvent(context,"video_function");
                break;
            case "6":
                MobclickAgent.onEvent(context,"File_function");
                break;
            default:
                MobclickAgent.onEvent(context,"");
                break;
        }
    }

    /**
     * Same flow as addLiveCode but it targets an existing code by id, and it shows loading before
     * the analytics event. On ret 200 the view receives the server's flag from isFlag, and
     * failures give the view no callback.
     */
    @Override
    public void updateLiveCode(Context context,int id, String content, String type) {
        showLoading();
        umAnalysis(context, type);
        RetrofitServiceManager.getInstance().getApi().updateLiveCode("", "V4.Livecode.UpdateLiveCode", App.UMID, type, content,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.updateSuccess(baseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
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

    /**
     * Fetches the free count and passes the data's num to the view. It never calls showLoading,
     * but it hides loading on every outcome, so it also clears an indicator another call left
     * showing.
     */
    @Override
    public void getFreeTimes() {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getLiveCodeFreeCount("","V4.Livecode.FreeTimes", App.UMID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.getFreeCountSuccess(baseBean.getDataBean().getNum());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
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

    /**
     * Same pattern as getFreeTimes, but for the VIP usage count; it passes the data's times value
     * to the view.
     */
    @Override
    public void getVipUseCount() {
        RetrofitServiceManager.getInstance().getApi().getVipUseLiveCodeCount("","V4.Livecode.LiveCodeUsed", App.UMID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.getVipUseCountSuccess(baseBean.getDataBean().getTimes());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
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
