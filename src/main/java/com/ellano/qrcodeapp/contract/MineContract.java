/*
 * An MVP contract for the profile screen with three presenter requests: user info, the QQ group
 * entry and an app list. Each is matched by a view callback that takes a UserInfoBean, a
 * QQGroupBean or an AppBean list.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.AppBean;
import com.ellano.qrcodeapp.bean.QQGroupBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;

import java.util.List;

public class MineContract {
    public interface IViewListener extends IBaseView {
        void getUserInfoSuccess(UserInfoBean userInfoBean);

        void getQQGroupSuccess(QQGroupBean qqGroup);

        void getAppSuccess(List<AppBean> list);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getUserInfo();

        void getQQGroup();

        void getApp();
    }
}
