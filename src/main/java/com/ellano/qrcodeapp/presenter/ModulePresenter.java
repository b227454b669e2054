/*
 * Handles three template-list operations for the module views: a page of templates by source, a
 * page of the user's collected templates, and batch removal from the collection. The two list
 * calls share the view's sucess callback and send it null on network errors. The view therefore
 * handles both lists and the failure case in one method. Requests run on IO and results arrive on
 * the main thread.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.ModuleContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ModulePresenter extends BasePresenter<ModuleContract.IViewListener> implements ModuleContract.IPresenterListener {

    @Override
    public void getModuleList(int source, int pages) {
        // Uses the getModuleList overload without a page size, unlike HomePresenter, which sends
        // 18. The source is converted to a string and the page stays an int.
        RetrofitServiceManager.getInstance()
                .getApi()
                .getModuleList("", "V4.Qrtemplate.QrTplList", source + "", pages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<ModuleBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<ModuleBean>> baseBean) {
                        if (baseBean.getRet() == 200) {
                            // With ret 200 the list goes to sucess; with other codes the view gets
                            // only the message and no sucess call.
                            mViewLister.sucess(baseBean.getDataBean());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null signals failure to the view, so sucess must tolerate a null list.
                        mViewLister.sucess(null);
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getMyModuleList(int pages) {
        // The page number is sent as a string, e.g. page 3 becomes "3".
        RetrofitServiceManager.getInstance()
                .getApi()
                .getMyModuleList("", "V4.Collection.CollectList", "" + pages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<ModuleBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<ModuleBean>> baseBean) {
                        // hideLoading runs on both the response and the error path, although this
                        // method never calls showLoading itself.
                        hideLoading();
                        if (baseBean.getRet() == 200) {
                            mViewLister.sucess(baseBean.getDataBean());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // As in getModuleList, null is the failure signal to the shared sucess
                        // callback.
                        mViewLister.sucess(null);
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void batchDelModule(String ids) {
        // The indicator is shown before the request and hidden in onNext and onError; onComplete
        // does not touch it.
        showLoading();
        // ids is passed through as a single string, in whatever format the caller built it.
        RetrofitServiceManager.getInstance()
                .getApi()
                .delCollectBatch("", "V4.Collection.DelCollectBatch", ids)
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
                            // The view gets only the flag from the FlagBean, not an updated list.
                            mViewLister.delSucess(baseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the error and hides the indicator; the view gets no delSucess call.
                        DebugUtil.debug(e.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
