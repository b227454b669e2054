/*
 * An MVP contract where the presenter asks for a QQ number and the view's sucess receives String
 * data.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class HelpContract {
    public interface IViewListener extends IBaseView {
        void sucess(String data);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getQqNum();
    }
}
