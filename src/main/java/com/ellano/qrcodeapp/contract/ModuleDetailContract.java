/*
 * An MVP contract whose presenter requests by int id and whose view's sucess receives a String
 * message.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class ModuleDetailContract {
    public interface IViewListener extends IBaseView {
        void sucess(String msg);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void request(int id);
    }
}
