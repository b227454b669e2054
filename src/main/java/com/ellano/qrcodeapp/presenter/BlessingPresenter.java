/*
 * Sends the parts of a blessing to the server to get back a url, and uploads single files for use
 * in it. request sends the template id, color, preview, content, pics, file name, time, music url
 * and template image, and passes the resulting url to the view. upload posts one file as a
 * multipart part named file and passes back its url. Both register their Disposable with the base
 * presenter and run on the io scheduler, with results on the main thread.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.api.UploadFileRetrofitServiceManager;
import app.model.H5QrcodeResultBean;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.contract.BlessingContract;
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

public class BlessingPresenter extends BasePresenter<BlessingContract.IViewListener> implements BlessingContract.IPresenterListener {

    /**
     * Shows loading, then sends every argument as given, except datetime, which becomes its
     * decimal string (42 becomes "42"). On ret 200 the view gets the result's url. Other rets go
     * to showExceptionMsg and transport errors are only logged, so the view gets no callback on
     * failure.
     */
    @Override
    public void request(int id, int color, String preview, String content, String pics, String filename, long datetime,String mp3Url,String templateImg) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().getExpressShow("","V4.Qrexpress.QrExpressLink",  id, color, preview, content, pics, filename, datetime+"", mp3Url, templateImg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<H5QrcodeResultBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<H5QrcodeResultBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.sucess(baseBean.getDataBean().getUrl());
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
     * Unlike the live-code upload, this one shows loading itself and attaches no progress
     * callback. On a data code of 1 it only toasts the server message and does not call the view.
     */
    @Override
    public void upload(File file) {
        showLoading();
        String type = MimeTypesTools.getMIMEType(file);
        DebugUtil.debug("type= " + type);
        RequestBody requestBody = RequestBody.create(MediaType.parse(type), file);
        // The file name goes through getOsDisplay, so non-ASCII names are URL-encoded.
        MultipartBody.Part partBody = MultipartBody.Part.createFormData("file", getOsDisplay(file.getName()), requestBody);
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
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            // Code 1 is treated as failure: its message is toasted and
                            // uploadFileSucess is not called.
                            if(baseBean.getDataBean().getCode()==1){
                                ToastUtils.showToast(baseBean.getDataBean().getMsg());
                            }else {
                                String url = baseBean.getDataBean().getUrl();
                                mViewLister.uploadFileSucess(url);
                            }
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading must be cleared here, because onComplete is empty and RxJava
                        // does not call it after an error.
                        hideLoading();
                        // Timeouts get a friendlier message.
                        if(e.getMessage() != null && e.getMessage().contains("timeout")){
                            ToastUtils.showToast("当前网络信号差");
                        }else {
                            ToastUtils.showToast(e.getMessage());
                        }
                        DebugUtil.debug(e.getMessage());
                    }

                    // Nothing to do here, since onNext already hid loading.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same rule as in the live-code presenter. A name whose default-charset bytes outnumber its
     * characters, such as one with any Chinese character, is URL-encoded as UTF-8, with spaces
     * becoming +. A pure ASCII name like photo 1.jpg is returned untouched, space included.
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
}
