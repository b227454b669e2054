/*
 * Deletes a file, or a directory with all its contents, logging each outcome through DebugUtil and
 * returning success as a boolean. delete picks a path by the target's type, and deleteDirectory
 * empties a directory depth-first through deleteSingleFile and itself before removing it.
 */
package com.ellano.qrcodeapp.utils;

import com.ellano.chflibrary.utlis.DebugUtil;

import java.io.File;

public class DelecteFileUtils {

    
     /** 删除文件或者文件夹
     * @param path
     * @return  true 删除成功,false 删除失败   */
    public static boolean delete(String path) {
        // Any existing path that is not a regular file goes to deleteDirectory, which checks again
        // that it is a directory.
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteSingleFile(path);
        } else {
            return deleteDirectory(path);
        }
    }


    /** 删除单个文件
     * 如果要删除的文件存在，则用File类的delete()方法直接删除。
     * @param filePath  被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false*/
    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                DebugUtil.debug("Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                DebugUtil.debug("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            DebugUtil.debug("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }


    /**  删除目录及目录下的文件
     * 如果要删除的目录的不存在，返回false。
     * 如果目录中存在不是文件，则要先递归调用删除目录中文件这一步骤。
     * 依次删除每个文件，最后删除当前目录。
     * 如果目录删除成功，则返回true，否则返回false。
     * *
     * @param dirPath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false */
    public static boolean deleteDirectory(String dirPath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            DebugUtil.debug("删除目录失败：" + dirPath + "不存在！");
            return false;
        }

        boolean flag = true;

        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // The first failure stops the loop, and entries already removed stay deleted, so a false
        // result can leave a partly emptied tree. Entries that are neither files nor directories
        // are skipped and leave flag unchanged.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } // 删除子目录
            else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            DebugUtil.debug("删除目录失败！");
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            DebugUtil.debug("Copy_Delete.deleteDirectory: 删除目录" + dirPath + "成功！");
            return true;
        } else {
            DebugUtil.debug("删除目录：" + dirPath + "失败！");
            return false;
        }
    }
}
