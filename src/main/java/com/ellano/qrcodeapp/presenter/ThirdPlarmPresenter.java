/*
 * Loads one page of modules under a given parent id and hands the list to the view on the main
 * thread, with the request on an IO thread and its disposable registered through addSubscribe.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.ThirdPlarmContact;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ThirdPlarmPresenter extends BasePresenter<ThirdPlarmContact.IViewListener> implements ThirdPlarmContact.IPresenterListener {


    @Override
    public void getModuleList(int modulePid,int page) {
        // The parent id is sent as a string by concatenating it with an empty string, while page
        // goes through as an int.
        RetrofitServiceManager.getInstance().getApi().getModuleList("", "V4.Qrtemplate.QrTplList",modulePid+"",page)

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
                            mViewLister.sucess(listBaseBean.getDataBean());
                        } else {
                            // A non-200 reply shows the message but does not call sucess, so the
                            // view gets no result for that page.
                            showExceptionMsg(listBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error sends null through sucess, so the view must read a null
                        // list as failure.
                        mViewLister.sucess(null);
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
