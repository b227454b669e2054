/*
 * Manages files under the app's external Pictures directory, falling back to internal storage,
 * with an "eye" subfolder for type 1 and a "use" folder for temporary files. The root path is
 * computed once, when the class loads, through App.getInstance(). Each instance is bound to one
 * folder, which createFile and deleteFile act on.
 */
package com.ellano.qrcodeapp.utils;

import android.os.Environment;

import com.ellano.qrcodeapp.App;

import java.io.File;

/**
 * 本地文件：下载的图片、文件存在应用的图片目录下，type 1（二维码码眼图）另放在其中的 eye 目录
 */
public class FileUtil {

    /** 应用图片目录 */
    public static String path = root().getAbsolutePath();

    /**
     * The folder this instance works in: root for any type other than 1, root/eye for type 1.
     */
    private final File dir;

    public FileUtil() {
        this(0);
    }

    public FileUtil(int type) {
        File root = root();
        dir = type == 1 ? new File(root, "eye") : root;
    }

    private static File root() {
        // getExternalFilesDir returns null when external storage is unavailable, so the fallback
        // keeps the same Pictures folder name inside internal files.
        File root = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = new File(App.getInstance().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return root;
    }

    public static String defaultPath() {
        return path;
    }

    /**
     * 临时使用的文件（如压缩后待上传的图片）所在目录
     */
    public static String defaultPathWithUse() {
        File use = new File(path, "use");
        // The folder is created on demand, so callers get an existing folder path.
        if (!use.exists()) {
            use.mkdirs();
        }
        return use.getAbsolutePath();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * 删除目录下生成的动态二维码临时文件（*_qrcode.gif）
     */
    public void deleteFile() {
        // Only direct children are scanned; in the root folder the eye subfolder is skipped
        // because it is not a file, and failed deletes are ignored.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith("_qrcode.gif")) {
                file.delete();
            }
        }
    }

    /**
     * 在目录下建文件（已有同名文件时覆盖）
     */
    public File createFile(String fileName) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the parent folder is created on disk; the returned File is a path, and the caller's
        // write creates or replaces it.
        return new File(dir, fileName);
    }
}
