/*
 * Confirm action that asks the activity's presenter to create a live code from its current QR
 * content, passing the type as a string, and 0.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.presenter.QrcodePresenter;

//生成活码
class LiveCodeSure implements IDialogOnSureItem {
    final PerfectQrCodeActivity activity;

    LiveCodeSure(PerfectQrCodeActivity perfectQrCodeActivity) {
        this.activity = perfectQrCodeActivity;
    }

    @Override
    public void sure() {
        ((QrcodePresenter) activity.mPresenter).addLiveCode(activity.qrcodeContent, activity.qrtype + "", 0);
    }
}
