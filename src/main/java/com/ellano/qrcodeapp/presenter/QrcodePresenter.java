/*
 * Drives the QR code editor. It saves new and edited codes, uploads images, loads template,
 * background and logo lists, records template use, and creates live codes and reads their free
 * count. Every request goes through the Retrofit API singleton on the IO scheduler and calls back
 * on the main thread, registering its Disposable through addSubscribe. Ret 200 counts as success,
 * and other replies have their message passed to showExceptionMsg. Image upload takes two steps:
 * uploadFile may compress the file with Luban, then request sends it as a multipart part. The
 * static PerfectQrCodeActivity.uploading flag is set true first and cleared when the upload stream
 * ends.
 */
package com.ellano.qrcodeapp.presenter;

import app.context.ContextHelper;
import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QrcodeBgBean;
import com.ellano.qrcodeapp.bean.QrcodeLogoBean;
import com.ellano.qrcodeapp.contract.QrcodeContract;
import com.ellano.qrcodeapp.utils.FileUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class QrcodePresenter extends BasePresenter<QrcodeContract.IViewListener> implements QrcodeContract.IPresenterListener {

    /**
     * Saves a new record built from the form fields in map plus a numeric type. This method does
     * not call showLoading itself, but every callback hides the indicator.
     */
    @Override
    public void createQrcode(Map<String, String> map, int type) {
        RetrofitServiceManager.getInstance().getApi().createQrcode("", "V4.Qrmake.AddMakeRecord", map, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> bean) {
                        // The indicator is hidden before the ret check, so both a success and a
                        // server-error reply clear it.
                        hideLoading();
                        if (bean.getRet() == 200) {
                            mViewLister.success(bean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the list loads in this document, a transport failure is shown to
                        // the user as well as logged.
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                        showExceptionMsg(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Uses the same createQrcode API call as createQrcode, with the EditMakeRecord service string
     * instead of AddMakeRecord; the result handling is the same.
     */
    @Override
    public void editQrcode(Map<String, String> map, int type) {
        RetrofitServiceManager.getInstance().getApi().createQrcode("", "V4.Qrmake.EditMakeRecord", map, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> flagBeanBaseBean) {
                        hideLoading();
                        if (flagBeanBaseBean.getRet() == 200) {
                            mViewLister.success(flagBeanBaseBean.getDataBean().isFlag());
                        }else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                        showExceptionMsg(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Marks an upload as in progress, then picks a path by type. Type 1 compresses the picture
     * with Luban first, type 2 uploads the file untouched, and any other value starts no request.
     * The parameters are final because the compress listener captures them.
     */
    @Override
    public void uploadFile(final File file, final int type) {
        PerfectQrCodeActivity.uploading = true;
        if (type == 1) { // img  压缩
            // ignoreBy(100) leaves files below Luban's 100 KB threshold uncompressed, and launch()
            // compresses asynchronously into the directory from FileUtil.defaultPathWithUse().
            Luban.with(ContextHelper.context).load(file).ignoreBy(100).setTargetDir(FileUtil.defaultPathWithUse()).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file1) {
                    // file1 is the compressed copy, so that copy is uploaded rather than the
                    // original.
                    request(file1, type);
                }

                @Override
                public void onError(Throwable e) {
                    // If compression fails, the original file is uploaded instead, so the upload
                    // still goes ahead.
                    request(file, type);
                }
            }).launch();
        } else if (type == 2) { // gif  不压缩
            request(file, type);
        }
    }

    /**
     * Wraps file in a multipart part named "file" that carries the file's own name. The MIME type
     * comes from type: 1 gives image/jpg and 2 gives image/gif, so a compressed photo goes out as
     * image/jpg. uploadFile only calls this with 1 or 2.
     */
    private void request(final File file, final int type) {
        RequestBody body = null;
        if (type == 1) {
            body = RequestBody.create(MediaType.parse("image/jpg"), file);
        } else if (type == 2) {
            body = RequestBody.create(MediaType.parse("image/gif"), file);
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        RetrofitServiceManager.getInstance().getApi().uploadImg(part).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<FlagBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onNext(BaseBean<FlagBean> bean) {
                if (bean.getRet() == 200) {
                    // The whole FlagBean goes to the view, not just its flag, so the view can read
                    // the fields the server returned for the upload.
                    mViewLister.uploadSucess(bean.getDataBean());
                } else {
                    showExceptionMsg(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                DebugUtil.debug(e.getMessage());
                // The in-progress flag is reset on both terminal events, since RxJava delivers
                // only one of onError and onComplete.
                PerfectQrCodeActivity.uploading = false;
            }

            @Override
            public void onComplete() {
                PerfectQrCodeActivity.uploading = false;
            }
        });
    }

    /**
     * Loads templates for id. The id is sent as text, so 12 becomes "12", and isMode is passed
     * through unchanged.
     */
    @Override
    public void getModuleList(int id, int isMode) {
        RetrofitServiceManager.getInstance().getApi().getModuleList("", "V4.Qrtemplate.QrTplList", id + "", isMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<ModuleBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<ModuleBean>> listBaseBean) {
                        if (listBaseBean.getRet() == 200) {
                            mViewLister.moduleSuccess(listBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(listBaseBean.getMsg());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view is still called, with null instead of a list, before
                        // the indicator is hidden.
                        mViewLister.moduleSuccess(null);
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
     * Loads the background pictures for id, sent as text, with the same success, error and
     * null-on-failure handling as getModuleList.
     */
    @Override
    public void getBackgroundImgList(int id) {
        RetrofitServiceManager.getInstance().getApi().getBgImageList("", "V4.Qrbgimg.BgimgList", id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<QrcodeBgBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<QrcodeBgBean>> listBaseBean) {
                        if (listBaseBean.getRet() == 200) {
                            mViewLister.bgImgSuccess(listBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(listBaseBean.getMsg());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewLister.bgImgSuccess(null);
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
     * Loads the logo pictures for id in the same way, reporting through logoImgSuccess.
     */
    @Override
    public void getLogoImgList(int id) {
        RetrofitServiceManager.getInstance().getApi().getLogoImageList("", "V4.Qrlogo.QrLogoList", id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<QrcodeLogoBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<QrcodeLogoBean>> listBaseBean) {
                        if (listBaseBean.getRet() == 200) {
                            mViewLister.logoImgSuccess(listBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(listBaseBean.getMsg());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewLister.logoImgSuccess(null);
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
     * Records a use of template id without any indicator or view callback. Only a non-200 reply
     * shows a message, and a failure is only logged.
     */
    @Override
    public void usageCount(int id) {
        RetrofitServiceManager.getInstance().getApi().usageCount("", "V4.Qrtemplate.UsageCount", id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> flagBeanBaseBean) {
                        if (flagBeanBaseBean.getRet() != 200) {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates a live code for App.UMID. The API call takes title before content, the reverse of
     * this method's parameter order, so keep the two in step when changing either.
     */
    @Override
    public void addLiveCode(String content, String title, int time) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().addLiveCode("", "V4.Livecode.AddLiveCode", App.UMID, title, content, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> flagBeanBaseBean) {
                        if (flagBeanBaseBean.getRet() == 200) {
                            // On success the view receives the reply's URL string and lid, and
                            // onComplete clears the indicator.
                            mViewLister.addSucess(flagBeanBaseBean.getDataBean().getUrlString(), flagBeanBaseBean.getDataBean().getLid());
                        } else {
                            // On the error path the indicator is hidden here before the message is
                            // shown.
                            hideLoading();
                            showExceptionMsg(flagBeanBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                        showExceptionMsg(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Fetches the free count for App.UMID and passes getNum() to the view. A failure is only
     * logged, and the view gets no callback.
     */
    @Override
    public void getFreeTimes() {
        RetrofitServiceManager.getInstance().getApi().getLiveCodeFreeCount("", "V4.Livecode.FreeTimes", App.UMID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FlagBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FlagBean> basebean) {
                        if (basebean.getRet() == 200) {
                            mViewLister.getFreeCountSucess(basebean.getDataBean().getNum());
                        } else {
                            showExceptionMsg(basebean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
