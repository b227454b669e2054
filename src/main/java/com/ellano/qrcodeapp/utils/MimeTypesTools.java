package com.ellano.qrcodeapp.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件后缀取 MIME 类型，上传时用作请求体类型；未知后缀取通配类型
 */
public class MimeTypesTools {
    /**
     * Keys are lower-case extensions without the dot; it is filled once in the static block and
     * only read afterwards.
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("webp", "image/webp");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("avi", "video/x-msvideo");
        TYPES.put("mov", "video/quicktime");
        TYPES.put("wmv", "video/x-ms-wmv");
        TYPES.put("mpg", "video/mpeg");
        TYPES.put("mpeg", "video/mpeg");
        TYPES.put("rm", "application/vnd.rn-realmedia");
        TYPES.put("rmvb", "application/vnd.rn-realmedia-vbr");
        TYPES.put("asf", "video/x-ms-asf");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("wav", "audio/x-wav");
        TYPES.put("aac", "audio/aac");
        TYPES.put("amr", "audio/amr");
        TYPES.put("m4a", "audio/mp4");
        TYPES.put("txt", "text/plain");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("zip", "application/zip");
        TYPES.put("apk", "application/vnd.android.package-archive");
    }

    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot as in "photo.", gives the wildcard; a leading dot still
        // counts, so ".png" maps to image/png.
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        String type = TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }
}
