/*
 * An MVP contract where the presenter fetches the system time and the view's sucess callback
 * carries no data.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class GuideContract {
    public interface IViewListener extends IBaseView {
        void sucess();
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getSystime();
    }
}
