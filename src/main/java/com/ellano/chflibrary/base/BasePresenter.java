package com.ellano.chflibrary.base;

import com.ellano.chflibrary.utlis.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类
 * Holds the attached view. Once dettach has run, loading calls are dropped and a request
 * subscribed afterwards is disposed at once, so no callback reaches a destroyed view.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    protected V mViewLister;

    @Override
    public void attach(V view) {
        mViewLister = view;
    }

    @Override
    public void dettach() {
        mViewLister = null;
    }

    /**
     * The view owns the subscription and disposes it when destroyed. With no view attached it is
     * disposed here, so a late request cannot call back into a dead page.
     */
    protected void addSubscribe(Disposable d) {
        if (mViewLister != null) {
            mViewLister.addSubscribe(d);
        } else {
            d.dispose();
        }
    }

    protected void showLoading() {
        if (mViewLister != null) {
            mViewLister.showLoading();
        }
    }

    protected void hideLoading() {
        if (mViewLister != null) {
            mViewLister.hideLoading();
        }
    }

    /**
     * 显示接口返回的错误信息
     */
    protected void showExceptionMsg(String msg) {
        // Works with or without an attached view; ToastUtils shows nothing for an empty message.
        ToastUtils.showToast(msg);
    }
}
