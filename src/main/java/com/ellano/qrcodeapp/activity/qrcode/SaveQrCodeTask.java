/*
 * TimerTask whose every run calls saveQrCodeToService on the given activity, on the Timer's
 * background thread.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import java.util.TimerTask;

//定时保存二维码到服务端
class SaveQrCodeTask extends TimerTask {
    final PerfectQrCodeActivity activity;

    SaveQrCodeTask(PerfectQrCodeActivity perfectQrCodeActivity) {
        this.activity = perfectQrCodeActivity;
    }

    @Override
    public void run() {
        activity.saveQrCodeToService();
    }
}
