/*
 * Holds shared settings for QR generation: pixel sizes, background and font colors, and integer
 * codes 1 to 7 for each content type. The fields are static and not final, so a change made
 * anywhere applies to every later reader.
 */
package com.ellano.qrcodeapp.activity.qrcode.param;

import android.graphics.Color;

public class QrcodeParams {
    public static int qrcode_size = 800;//二维码宽
    public static int qrcode_size_gif = 300;//二维码宽
    public static int qrcode_backgroundColor = Color.WHITE;
    public static int qrcode_type_text = 1;
    public static int qrcode_fontColor = Color.BLACK;

    //文字， 网址，名片，WiFi，祝福码，公众号，直播，
    public static int qrcode_type_webside = 2;
    public static int qrcode_type_card = 3;
    public static int qrcode_type_wifi = 4;
    public static int qrcode_type_bless = 5;
    public static int qrcode_type_weixin_public = 6;
    public static int qrcode_type_livecode = 7;

}
