/*
 * Declares a view that gets one Boolean result and a presenter that adds a scan record from a
 * single String parameter.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

public class ScanContract {
    public interface IViewListener extends IBaseView {
        void sucess(Boolean isSucess);

    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void addScanRecord(String param);
    }
}
