/*
 * Declares the view and presenter interfaces for QR code making in a view/presenter split.
 * IViewListener receives module, logo and background lists, a FlagBean and a count string.
 * IPresenterListener takes the requests: paged lists, a File with an int type, and maps of string
 * parameters for creating or editing a code.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QrcodeBgBean;
import com.ellano.qrcodeapp.bean.QrcodeLogoBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public class QrcodeContract {
    public interface IViewListener extends IBaseView {
        void moduleSuccess(List<ModuleBean> list);

        void getFreeCountSucess(String count);
        void uploadSucess(FlagBean flagBean);

        void success(Boolean isSuccess);

        void logoImgSuccess(List<QrcodeLogoBean> dataBeans);

        void bgImgSuccess(List<QrcodeBgBean> dataBeans);

        void addSucess(String isSucess, String content);
    }

    /**
     * IBasePresenter is typed on IViewListener, so an implementation of this presenter is bound to
     * this file's view callbacks.
     */
    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getModuleList(int page, int pageSize);
        void uploadFile(File file,int type);
        void editQrcode(Map<String, String> param, int type);

        void addLiveCode(String url, String codeid, int is_recode);
        void usageCount(int update);
        void createQrcode(Map<String, String> param, int type);

        void getFreeTimes();

        void getBackgroundImgList(int page);
        void getLogoImgList(int page);
    }
}
