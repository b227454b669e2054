package com.ellano.qrcodeapp.utils;

import android.os.Environment;

import com.ellano.qrcodeapp.App;

import java.io.File;

/**
 * 本地文件：下载的图片、文件存在应用的图片目录下，type 1（二维码码眼图）另放在其中的 eye 目录
 */
public class FileUtil {

    private final File dir;

    public FileUtil(int type) {
        File root = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = new File(App.getInstance().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir = type == 1 ? new File(root, "eye") : root;
    }

    /**
     * 在目录下建文件（已有同名文件时覆盖）
     */
    public File createFile(String fileName) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
