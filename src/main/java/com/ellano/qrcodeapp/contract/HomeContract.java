/*
 * An MVP contract for the home template list: the presenter loads templates by type and page
 * number, and getModuleSuccess receives a ModuleBean list.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.ModuleBean;

import java.util.List;

public class HomeContract {
    public interface IViewListener extends IBaseView {
        void getModuleSuccess(List<ModuleBean> data);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getModuleList(int templatetype, int page);
    }
}
