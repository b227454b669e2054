/*
 * Runs a module search against the API on an IO thread and delivers the result to the attached
 * view on the Android main thread. The request's disposable goes to the base presenter through
 * addSubscribe, and both outcomes call hideLoading before the view is told anything.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.SearchContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.IViewListener>implements SearchContract.IPresenterListener {


    @Override
    public void search(String mark, int pageSize) {

        // The mark and pageSize arguments go into the request unchanged, while the first two
        // arguments are fixed for every search.
        RetrofitServiceManager.getInstance().getApi().searchModuleList("", "V4.Qrtemplate.search", mark,pageSize)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<ModuleBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<ModuleBean>> listBaseBean) {
                    hideLoading();
                    // Only a ret of 200 counts as success; any other code shows the server's
                    // message as a toast and leaves the view's success callback uncalled.
                    if (listBaseBean.getRet()==200){
                        mViewLister.success(listBaseBean.getDataBean());
                    }else {
                        ToastUtils.showToast(listBaseBean.getMsg());
                    }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure reports null through the same success
                        // callback, so the view must read a null list as failure.
                        mViewLister.success(null);
                        hideLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
