/*
 * Pairs a view interface of result callbacks with a presenter interface of requests for live code
 * work. The presenter adds or updates a code, reads the free and VIP use counts, and uploads a
 * File while reporting UploadProgressInfo through an UploadCallback.
 */
package com.ellano.qrcodeapp.contract;

import android.content.Context;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.api.UploadCallback;
import com.ellano.qrcodeapp.bean.UploadProgressInfo;

import java.io.File;

public class ActionCodeContract {
    public interface IViewListener extends IBaseView {
        void success(String msg);

        void getFreeCountSuccess(String data);

        void getVipUseCountSuccess(String count);

        void addSuccess(String id, String url);

        void updateSuccess(boolean success);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        /**
         * isLong is an int, not a boolean, so its accepted values are set by implementations.
         */
        void addLiveCode(Context mContext, String title, String url, int isLong);

        void getFreeTimes();

        void getVipUseCount();

        void upload(File file, UploadCallback<UploadProgressInfo> callback);

        void updateLiveCode(Context mContext, int lcid, String title, String url);
    }
}
