/*
 * An MVP contract whose presenter requests blessing music by int id and whose view receives a
 * BlessMusicBean list through sucess.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.BlessMusicBean;

import java.util.List;

public class BlessingMusicContract {
    public interface IViewListener extends IBaseView {
        void sucess(List<BlessMusicBean> data);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void request(int id);
    }
}
