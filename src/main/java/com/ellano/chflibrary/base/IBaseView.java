package com.ellano.chflibrary.base;

import io.reactivex.disposables.Disposable;

/**
 * MVP 视图层基础接口
 * The view owns the subscriptions of its presenter's requests and disposes them when it is
 * destroyed.
 */
public interface IBaseView {
    void showLoading();

    void hideLoading();

    void showNetError();

    /**
     * BasePresenter passes subscriptions here only while this view is attached.
     */
    void addSubscribe(Disposable d);
}
