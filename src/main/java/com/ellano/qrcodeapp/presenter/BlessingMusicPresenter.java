/*
 * Fetches the music list for the given id, sent as its decimal string, and passes it to the view
 * through sucess. Unlike the module presenter, a ret other than 200 is toasted directly with
 * ToastUtils rather than through showExceptionMsg, and the view gets no callback then. A transport
 * error calls sucess(null).
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.BlessMusicBean;
import com.ellano.qrcodeapp.contract.BlessingMusicContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BlessingMusicPresenter extends BasePresenter<BlessingMusicContract.IViewListener>implements BlessingMusicContract.IPresenterListener {
    @Override
    public void request(int id) {
        RetrofitServiceManager.getInstance().getApi().getMusicList("","V4.Qrexpress.QrMusicList",id+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<BlessMusicBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }
                    @Override
                    public void onNext(BaseBean<List<BlessMusicBean>> baseBean) {
                        // Loading is hidden before the ret check so it clears on both server
                        // outcomes, and onComplete hides it again.
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.sucess(baseBean.getDataBean());
                        } else {
                            ToastUtils.showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null marks a transport failure, so the view must handle a null list.
                        mViewLister.sucess(null);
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
