/*
 * Declares a view that receives lists of ModuleBean and a presenter that requests modules by page
 * number and page size, both ints.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.ModuleBean;

import java.util.List;

public class ThirdPlarmContact {
    public interface IViewListener extends IBaseView {

        void sucess(List<ModuleBean> dataBeans);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getModuleList(int page, int pageSize);

    }
}
