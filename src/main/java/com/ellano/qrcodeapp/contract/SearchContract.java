/*
 * Declares a view that receives lists of ModuleBean and a presenter that searches by a key string
 * and an int page number.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.ModuleBean;

import java.util.List;

public class SearchContract {
    public interface IViewListener extends IBaseView {
        void success(List<ModuleBean> moduleBeans);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void search(String key, int page);


    }
}
