/*
 * Submits feedback text to the server and passes the server's reply message to the view's sucess
 * callback.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FeedBackBean;
import com.ellano.qrcodeapp.contract.FeedbackContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FeedBackPresenter extends BasePresenter<FeedbackContract.IViewListener> implements FeedbackContract.IPresenterListener {

    /**
     * Shows loading, then sends the content as is, with no empty or length check in this
     * presenter. On ret 200 the data's msg goes to sucess, and other rets go to showExceptionMsg.
     */
    @Override
    public void request(String content) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi()
                .addFeedBack("", "V4.Feedback.AddFeedback",content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<FeedBackBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<FeedBackBean> baseBean) {
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.sucess(baseBean.getDataBean().getMsg());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors only clear loading and log, so the view gets no
                        // callback and the user sees no message.
                        hideLoading();
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Completion hides loading too, so a response that ends without onNext
                        // still clears it.
                        hideLoading();
                    }
                });
    }
}
