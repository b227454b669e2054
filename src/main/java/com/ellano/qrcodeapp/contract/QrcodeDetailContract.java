/*
 * Declares the view and presenter interfaces for a single QR code's detail. The presenter works
 * with a code or module by int id, edits a remark, and adds or changes a live code. The view
 * receives a QrcodeBean, a ModuleBean, boolean results and strings.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QrcodeBean;

public class QrcodeDetailContract {
    public interface IViewListener extends IBaseView {
        void sucess(QrcodeBean qrcodeBean);

        void changeSucess(Boolean success);

        void weixinSucess(String msg);

        void editSuccess(boolean success);

        void addSucess(String isSucess, String content);

        void getModuleSuccess(ModuleBean moduleBean);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getQrcode(int id);

        void requestWeixinPublic(String url);

        void addLiveCode(String url, String codeid, int is_recode);

        void changeLiveCode(String contentId, String url, String codeid);

        void editRemark(int id, String name);

        void getModuleDetail(int moduleId);

    }
}
