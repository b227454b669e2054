/*
 * An MVP contract for template lists: the presenter loads templates by type and page, loads the
 * user's own by page, and batch-deletes using one ids string. The view receives sucess with a list
 * and delSucess with a boolean.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.ModuleBean;

import java.util.List;

public class ModuleContract {
    public interface IViewListener extends IBaseView {
        void sucess(List<ModuleBean> moduleBeans);

        void delSucess(boolean isSucess);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getModuleList(int templatetype, int page);

        void batchDelModule(String ids);

        void getMyModuleList(int page);
    }
}
