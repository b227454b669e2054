/*
 * Declares an update view that receives an UpdateBean and a presenter, typed on that view, with
 * one update request taking no arguments.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.UpdateBean;

public class UpdateContract {

    public interface IUpdateViewListener extends IBaseView {
        void sucess(UpdateBean data);
    }

    public interface IUpdatePresenterListener extends IBasePresenter<IUpdateViewListener> {
        void update();
    }
}
