/*
 * An MVP contract with one presenter request keyed by an int id and one view callback, sucess,
 * that carries a String message.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class ActionQrcodeContract {
    public interface IViewListener extends IBaseView {
        void sucess(String msg);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void request(int id);
    }
}
