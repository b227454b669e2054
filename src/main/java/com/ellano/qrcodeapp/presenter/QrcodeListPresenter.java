/*
 * Loads and deletes the user's QR code records for a list screen, in two families: generated
 * ("make") records and scanned records. Each method builds a request on the shared Retrofit API
 * singleton. The request runs on the RxJava IO scheduler, and its callbacks arrive on the Android
 * main thread. Results reach the view through mViewLister: lists through sucess, single deletes
 * through delSuccess, batch deletes through batchDelSuccess. Only ret 200 counts as success, and
 * any other code sends the server message to showExceptionMsg.
 */
package com.ellano.qrcodeapp.presenter;

import com.ellano.chflibrary.base.BasePresenter;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.QrcodeBean;
import com.ellano.qrcodeapp.bean.QrcodeListBean;
import com.ellano.qrcodeapp.contract.QrcodeListContract;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class QrcodeListPresenter extends BasePresenter<QrcodeListContract.IViewListener> implements QrcodeListContract.IPresenterListener {

    /**
     * Fetches the generated records for yz. When isLoading is false no indicator is shown, yet the
     * callbacks still call hideLoading.
     */
    @Override
    public void getMakeList(String yz, boolean isLoading) {
        if (isLoading) {
            showLoading();
        }
        // subscribeOn puts the network call on the IO pool and observeOn moves every callback to
        // the main thread, so the view methods called below may touch UI.
        RetrofitServiceManager.getInstance().getApi().getMakeList("", "V4.Qrmake.QrMakeList", yz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<QrcodeListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base presenter's addSubscribe as soon
                        // as the request starts, before any result arrives.
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<QrcodeListBean> qrcodeListBeanBaseBean) {
                        // For ret 200 the list is unwrapped from the QrcodeListBean wrapper with
                        // getList(), while getScanList receives the list directly as the data
                        // bean.
                        if (qrcodeListBeanBaseBean.getRet() == 200) {
                            mViewLister.sucess(qrcodeListBeanBaseBean.getDataBean().getList());
                        } else {
                            // A non-200 reply, for example ret 400, shows the server message and
                            // clears the indicator here; onComplete then calls hideLoading again
                            // after onNext.
                            showExceptionMsg(qrcodeListBeanBaseBean.getMsg());
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava does not call onComplete after onError, so the indicator must be
                        // hidden here. sucess(null) still calls the view, with no list, and the
                        // cause only goes to the debug log.
                        hideLoading();
                        mViewLister.sucess(null);
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Fetches the scanned records for yz, with the same isLoading handling as getMakeList. The API
     * method and service string differ from getMakeList.
     */
    @Override
    public void getScanList(String yz, boolean isLoading) {
        if (isLoading) {
            showLoading();
        }
        RetrofitServiceManager.getInstance().getApi().getScanList("", "V4.Qrscan.QrScanList", yz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<List<QrcodeBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean<List<QrcodeBean>> listBaseBean) {
                        // The data bean is already the list of QrcodeBean, so it goes to the view
                        // as is. A non-200 reply shows the message and leaves hiding to
                        // onComplete.
                        if (listBaseBean.getRet() == 200) {
                            mViewLister.sucess(listBaseBean.getDataBean());
                        } else {
                            showExceptionMsg(listBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        mViewLister.sucess(null);
                        DebugUtil.debug(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * Deletes one scanned record by its numeric id and always shows the indicator first.
     */
    @Override
    public void delScanRecord(int id) {
        showLoading();
        // delRecord serves both single deletes; only the service string differs (DelQrScan here,
        // DelQrRecord in delMakeRecord).
        RetrofitServiceManager.getInstance().getApi().delRecord("", "V4.Qrscan.DelQrScan", id)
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
                            // The server's flag, not the ret code alone, is what the view receives
                            // as the delete result.
                            mViewLister.delSuccess(flagBeanBaseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
                        }
                    }

                    // A failed delete gets no view callback: the error only goes to the debug log
                    // and the indicator is hidden.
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
     * Deletes one generated record by id, with the same flow and callbacks as delScanRecord.
     */
    @Override
    public void delMakeRecord(int id) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().delRecord("", "V4.Qrmake.DelQrRecord", id)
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
                            mViewLister.delSuccess(flagBeanBaseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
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
     * Deletes several scanned records in one call; ids is passed to the server exactly as the
     * caller built it, and the flag goes to batchDelSuccess.
     */
    @Override
    public void batchDelScanRecord(String ids) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().batchDelRecord("", "V4.Qrscan.DelQrScanBatch", ids)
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
                            mViewLister.batchDelSuccess(flagBeanBaseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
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
     * Batch delete for generated records, identical to batchDelScanRecord apart from the
     * DelQrRdBatch service string.
     */
    @Override
    public void batchDelMakeRecord(String ids) {
        showLoading();
        RetrofitServiceManager.getInstance().getApi().batchDelRecord("", "V4.Qrmake.DelQrRdBatch", ids)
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
                            mViewLister.batchDelSuccess(flagBeanBaseBean.getDataBean().isFlag());
                        } else {
                            showExceptionMsg(flagBeanBaseBean.getMsg());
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
