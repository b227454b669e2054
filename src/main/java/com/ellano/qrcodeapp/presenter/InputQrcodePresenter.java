/*
 * Requests the content stored for a template id and passes that content string to the input view.
 * A loading indicator is shown before the request and hidden from onNext, onError and onComplete.
 * The work runs on the IO scheduler and results arrive on the main thread.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.contract.InputQrcodeContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InputQrcodePresenter extends BasePresenter<InputQrcodeContract.IViewListener>
        implements InputQrcodeContract.IPresenterListener  {
    @Override
    public void request(String tempId) {
        // Shown before subscribing so it covers the whole round trip; each of the three terminal
        // paths below hides it.
        showLoading();
        RetrofitServiceManager.getInstance()
                .getApi()
                .getWeixinPublic("", "V4.Wxqrcode.GetContent", tempId)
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
                            // Only the content field of the returned FlagBean reaches the view.
                            mViewLister.sucess(baseBean.getDataBean().getContent());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view gets no callback, so all it sees is the
                        // loading indicator closing.
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // A successful response calls hideLoading twice, once in onNext and once
                        // here.
                        hideLoading();
                    }
                });
    }
}
