/*
 * Contract that binds a presenter to its view and releases it again.
 */
package com.ellano.chflibrary.base;

/**
 * MVP 逻辑层基础接口
 */
public interface IBasePresenter<V extends IBaseView> {
    void attach(V view);

    void dettach();
}
