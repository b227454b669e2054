/*
 * An MVP contract for the main screen: the presenter checks for updates, fetches the system time,
 * uploads an oaid with a token and platform, and requests ads. The view receives an UpdateBean or
 * a time callback with no data.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.UpdateBean;

public class MainActivityContract {
    public interface IViewListener extends IBaseView {
        void success(UpdateBean updateBean);

        void getSystimeSucess();
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void update();

        void getSystime();

        void oaidUpload(String token, int plat);

        void getAd(int plat);
    }
}
