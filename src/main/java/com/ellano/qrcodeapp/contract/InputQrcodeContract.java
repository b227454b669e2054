/*
 * An MVP contract where the presenter sends a content string and the view's sucess receives a
 * String message.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class InputQrcodeContract {
    public interface IViewListener extends IBaseView {
        void sucess(String msg);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void request(String content);
    }
}
