/*
 * Adds shared request fields to a parameter map, creating one for null, and returns that map. The
 * timestamp is in whole seconds, and sign is the MD5 hex of that timestamp followed by a fixed
 * salt string. unique_id comes from the AppConfig user. When it is empty and the config is ready,
 * a DeviceIdUtil id is generated and stored first, so later calls reuse it.
 */
package com.ellano.qrcodeapp.utils;

import com.ellano.qrcodeapp.app.MyApplication;

import config.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

public class RequestParamsUtil {

    public static HashMap<String, Object> addCommonParams(HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ext", ChannelUtils.INSTANCE.getChannelName());
        params.put("versioncode", AppInfoUtils.getVersionCode());
        params.put("version_name", AppInfoUtils.getVersionName());
        params.put("timestamp", timestamp);
        params.put("sign", md5(timestamp + "YOUR_SIGN_SALT"));
        AppConfig appConfig = AppConfig.INSTANCE;
        // When the config is not ready the id stays empty, and unique_id is sent empty.
        if (appConfig.getUser().getUniqueId().isEmpty() && appConfig.isReady()) {
            appConfig.getUser().setUniqueId(
                    DeviceIdUtil.getDeviceId(MyApplication.Companion.requireInstance())
            );
        }
        params.put("unique_id", appConfig.getUser().getUniqueId());
        return params;
    }

    public static String md5(String sourceStr) {
        MessageDigest md = null;
        String result = "";
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sourceStr.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            result = "Exception:" + e;
        }
        // Gives 32 lowercase hex digits, each byte padded to two, so 0x05 becomes 05.
        byte[] byteArray = md.digest();
        StringBuilder md5StrBuff = new StringBuilder();
        for (byte b : byteArray) {
            int value = b & 0xFF;
            if (Integer.toHexString(value).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(value));
            } else {
                md5StrBuff.append(Integer.toHexString(value));
            }
        }
        result = md5StrBuff.toString().toLowerCase(Locale.getDefault());
        return result;
    }
}
