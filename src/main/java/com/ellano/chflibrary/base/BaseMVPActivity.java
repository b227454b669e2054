package com.ellano.chflibrary.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ellano.qrcodeapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP Activity 基类
 * The presenter from initPresenter is attached before initView, so setData may already call it.
 * onDestroy detaches it and disposes every request it subscribed.
 */
public abstract class BaseMVPActivity<P extends IBasePresenter> extends BaseActivity implements IBaseView {

    public P mPresenter;// LiveCodeSure（另一个包里的非子类）也要取用
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Attached before super.onCreate, because that call runs initView and setData, which may
        // use the presenter.
        mPresenter = initPresenter();
        mPresenter.attach(this);
        super.onCreate(savedInstanceState);
    }

    protected abstract P initPresenter();

    @Override
    public void showLoading() {
        showDefLoadingView(null);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.label_request_failure));
    }

    @Override
    public void addSubscribe(Disposable d) {
        // Each request added here is disposed together with the others in onDestroy.
        mCompositeDisposable.add(d);
    }

    @Override
    protected void onDestroy() {
        // Detached and disposed before super.onDestroy; clear() disposes every added request and
        // leaves the composite reusable.
        mPresenter.dettach();
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
