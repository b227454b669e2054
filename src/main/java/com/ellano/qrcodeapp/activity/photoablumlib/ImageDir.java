/*
 * Plain holder for one album directory: its path and display name, the cover image, every file
 * path collected for it, and the paths the user has picked.
 */
package com.ellano.qrcodeapp.activity.photoablumlib;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册目录：目录下的图片（视频）路径与已选中的路径
 */
public class ImageDir {
    public String dirPath;
    public String dirName;
    /** 目录里第一张图片，用作目录封面 */
    public String firstImagePath;
    public List<String> files = new ArrayList<>();
    public List<String> selectedFiles = new ArrayList<>();

    public ImageDir(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getDirName() {
        return dirName;
    }

    public List<String> getFiles() {
        return files;
    }

    public void addFile(String file) {
        files.add(file);
    }
}
