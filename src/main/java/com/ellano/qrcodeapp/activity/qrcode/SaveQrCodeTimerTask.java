/*
 * Each time the Timer fires, calls saveQrCodeToService on the held activity, from the Timer's
 * thread rather than the UI thread.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import java.util.TimerTask;

//定时保存二维码到服务端
class SaveQrCodeTimerTask extends TimerTask {

    final PerfectQrCodeActivity activity;

    SaveQrCodeTimerTask(PerfectQrCodeActivity perfectQrCodeActivity) {
        this.activity = perfectQrCodeActivity;
    }

    @Override
    public void run() {
        activity.saveQrCodeToService();
    }
}
