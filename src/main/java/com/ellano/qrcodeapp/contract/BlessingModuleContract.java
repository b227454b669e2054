/*
 * An MVP contract whose presenter requests blessing templates by int id and whose view receives
 * them in sucess as a BlessModuleBean list.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.BlessModuleBean;

import java.util.List;

public class BlessingModuleContract {
    public interface IViewListener extends IBaseView {
        void sucess(List<BlessModuleBean> data);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void request(int id);
    }
}
