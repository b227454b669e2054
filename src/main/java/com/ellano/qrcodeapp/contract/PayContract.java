/*
 * An MVP contract for payment. The presenter reads user info, VIP, template and poster template
 * prices, the pay configuration and the recharge activity. It also starts Alipay or WeChat Pay
 * orders, uploads an oaid, and adds or cancels a collection by goods id. Each result has a view
 * callback, such as alipaySuccess with an AlipayBean or wechatSuccess with a WechatPayArrayBean.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import app.payment.AlipayBean;
import app.model.PayConfigBean;
import com.ellano.qrcodeapp.bean.RechargeActiveBean;
import com.ellano.qrcodeapp.bean.UserInfoBean;
import model.VipPriceBean;
import com.ellano.qrcodeapp.bean.WechatPayArrayBean;

import java.util.List;

public class PayContract {
    public interface IViewListener extends IBaseView {
        void getUserInfoSuccess(UserInfoBean userInfoBean);

        void getPriceSuccess(List<VipPriceBean> priceBean);

        void alipaySuccess(AlipayBean bean);

        void wechatSuccess(WechatPayArrayBean bean);

        /**
         * Overloads the list form of getPriceSuccess; a call with a bare null cannot choose
         * between the two overloads without a cast.
         */
        void getPriceSuccess(VipPriceBean priceBean);

        void getPayConfigSuccess(PayConfigBean payConfigBean);

        void rechargeActiveSuccess(RechargeActiveBean bean);

        void addSuccess(boolean isSucess);

        void cancelSuccess(boolean isSucess);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getUserInfo();

        void requestPrice();

        void requestModulePrice();

        void requestPosterModulePrice();

        void wakeUpAlipay(int price);

        /**
         * The two-argument pay forms add an int type beside the price; the one-argument forms
         * leave the type to the implementation.
         */
        void wakeUpAlipay(int price, int type);

        void wakeUpWechatPay(int price);

        void wakeUpWechatPay(int price, int type);

        void getPayConfig();

        void rechargeActive();

        void oaidUpload();

        void addColoct(int goodsid);

        void cancelColoct(int goodsid);
    }
}
