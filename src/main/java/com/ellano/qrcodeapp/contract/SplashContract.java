/*
 * Declares the view and presenter interfaces for the splash flow. The presenter asks for the
 * all-module-free state, an ad by type and its detail by id string, the system time and the app
 * logo. The view gets a url, a BannerBean or ad failure, time success or failure, and an int logo
 * id.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.BannerBean;

public class SplashContract {
    public interface IViewListener extends IBaseView {
        void success(String url);


        void adSuccess(BannerBean dataBean);

        void adFailed();

        void timeSuccess();

        void timeFail();

        void getLogoSuccess(int logo_id);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getAllModuleIsFree();
        void getAd(int type);
        void getAdDetail(String id);

        void getSystime();

        void getAppLogo();

    }
}
