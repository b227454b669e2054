/*
 * An MVP contract for account cancellation: the presenter's cancellation takes no arguments, and
 * the view's sucess receives the outcome as a boolean.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class CancellationContract {
    public interface IViewListener extends IBaseView {
        void sucess(boolean isSucess);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void cancellation();
    }
}
