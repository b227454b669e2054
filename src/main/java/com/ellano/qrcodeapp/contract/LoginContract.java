/*
 * An MVP login contract: the presenter supports third-party auth, code login with an int type,
 * requesting a code for a phone number and oaid upload. The view receives a UserInfoBean on login
 * and a boxed Boolean for the code request.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.UserInfoBean;

public class LoginContract {
    public interface ILoginViewListener extends IBaseView {
        void loginSucess(UserInfoBean bean);

        void getCodeSucess(Boolean isSucess);
    }

    public interface ILoginPresenterListener extends IBasePresenter<ILoginViewListener> {
        void authLogin(String openid, String access_token, String name, String iconUrl);

        void login(String code, int loginType);

        void getCode(String phone);

        void oaidUpload();
    }
}
