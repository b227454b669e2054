/*
 * An MVP contract for blessings: the presenter uploads a File and submits an entry of nine
 * arguments. The view receives uploadFileSucess with a file string and sucess with a String bid.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;

import java.io.File;

public class BlessingContract {
    public interface IViewListener extends IBaseView {
        void sucess(String bid);

        void uploadFileSucess(String file);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void upload(File file);

        void request(int mid, int tid, String path, String music, String musicid, String post, long musicname, String file, String remark);
    }
}
