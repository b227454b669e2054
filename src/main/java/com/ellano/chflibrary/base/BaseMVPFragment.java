/*
 * Presenter-backed fragment: the presenter comes from initPresenter, loading is drawn by the host
 * activity's dialog, and each subscribed request is collected so onDestroy can detach the
 * presenter and dispose them together.
 */
package com.ellano.chflibrary.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ellano.qrcodeapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP Fragment 基类
 * The presenter is attached in onCreate, before the views are built; loading is shown by the
 * host activity when it is a BaseActivity.
 */
public abstract class BaseMVPFragment<P extends IBasePresenter> extends BaseFragment implements IBaseView {

    protected P mPresenter;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before onCreateView, so initViews and setData may
        // already use mPresenter.
        mPresenter = initPresenter();
        mPresenter.attach(this);
    }

    protected abstract P initPresenter();

    @Override
    public void showLoading() {
        // If the host is not a BaseActivity, showLoading and hideLoading do nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDefLoadingView(null);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingView();
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.label_request_failure));
    }

    @Override
    public void addSubscribe(Disposable d) {
        mCompositeDisposable.add(d);
    }

    @Override
    public void onDestroy() {
        mPresenter.dettach();
        // clear disposes each added Disposable yet leaves the container usable, unlike dispose.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
