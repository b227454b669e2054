/*
 * Derives a device identifier by joining the Android ID, the build serial and a UUID built from
 * Build field lengths with "|". It hashes the joined text with SHA-1 and returns uppercase hex.
 * The telephony part is always empty. When nothing is collected or hashing yields no bytes, a
 * random 32-digit hex UUID is returned instead, and it differs on every call.
 */
package com.ellano.qrcodeapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * 根据设备信息获取设备唯一ID
     */
    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String telephonyId = getTelephonyId(context);
        String androidId = getAndroidId(context);
        String serial = getSerial();
        String uuid = getBuildUuid().replace("-", "");

        // Empty parts are skipped so no empty segment is joined; the build UUID comes last and
        // gets no separator.
        if (telephonyId != null && !telephonyId.isEmpty()) {
            deviceId.append(telephonyId).append("|");
        }
        if (androidId != null && !androidId.isEmpty()) {
            deviceId.append(androidId).append("|");
        }
        if (serial != null && !serial.isEmpty()) {
            deviceId.append(serial).append("|");
        }
        if (!uuid.isEmpty()) {
            deviceId.append(uuid);
        }
        if (deviceId.length() > 0) {
            try {
                // 拼接出的值进行固定性的加密
                byte[] hash = sha1(deviceId.toString());
                // 生成 hex 格式的字符串
                deviceId = new StringBuilder(bytesToHex(hash));
                if (deviceId.length() > 0) {
                    return deviceId.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 根据设备的 Build 信息和 SERIAL 生成 uuid
     */
    @SuppressLint("HardwareIds")
    public static String getBuildUuid() {
        String uuid = "";
        try {
            // Appends one digit per Build field, its length modulo 10, to a fixed prefix; a BOARD
            // of 12 characters adds 2.
            String hardwareUuid = "3883756";
            // 获取机器内置一些字符串的结果，作为UUID的参考值
            // 虽然有概率设置不同手机的值相同，但是也用来区别其他手机的可能
            hardwareUuid += (Build.BOARD.length() % 10);
            hardwareUuid += (Build.BRAND.length() % 10);
            hardwareUuid += (Build.DEVICE.length() % 10);
            hardwareUuid += (Build.HARDWARE.length() % 10);
            hardwareUuid += (Build.ID.length() % 10);
            hardwareUuid += (Build.MODEL.length() % 10);
            hardwareUuid += (Build.PRODUCT.length() % 10);
            hardwareUuid += (Build.SERIAL.length() % 10);
            // The most significant bits come from the digit string's hash and the least from the
            // serial's. Devices with equal field lengths and serial get the same value.
            uuid = new UUID(hardwareUuid.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static byte[] sha1(String text) {
        byte[] result;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            result = digest.digest();
        } catch (Exception e) {
            // A missing algorithm gives an empty array, which getDeviceId treats as no hash.
            result = "".getBytes();
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF reads the byte as 0 to 255, and single digits get a leading zero,
            // so 0x0A becomes 0A.
            String str = Integer.toHexString(bytes[i] & 0XFF);
            if (str.length() == 1) {
                sb.append("0");
            }
            sb.append(str);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    @SuppressLint("HardwareIds")
    public static String getTelephonyId(Context context) {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // May yield null, which getDeviceId's null check skips.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSerial() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
