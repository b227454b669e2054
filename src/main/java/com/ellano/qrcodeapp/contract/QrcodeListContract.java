/*
 * Declares the view and presenter interfaces for lists of scanned and made QR codes. The presenter
 * fetches either list by a type string with a refresh flag. It deletes records singly by int id or
 * in batches by a String id, and the view gets QrcodeBean lists and Boolean results.
 */
package com.ellano.qrcodeapp.contract;

import com.ellano.chflibrary.base.IBasePresenter;
import com.ellano.chflibrary.base.IBaseView;
import com.ellano.qrcodeapp.bean.QrcodeBean;

import java.util.List;

public class QrcodeListContract {
    public interface IViewListener extends IBaseView {

        void sucess(List<QrcodeBean> dataBeans);

        void delSuccess(Boolean data);

        void batchDelSuccess(Boolean data);
    }

    public interface IPresenterListener extends IBasePresenter<IViewListener> {
        void getScanList(String type,boolean refresh);

        void getMakeList(String type,boolean refresh);

        void delMakeRecord(int id);

        void delScanRecord(int id);

        void batchDelMakeRecord(String id);

        void batchDelScanRecord(String id);
    }
}
