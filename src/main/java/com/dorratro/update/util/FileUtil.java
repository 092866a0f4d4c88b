/*
 * Gives the external-storage folder and the fixed file name for the update package, both built
 * from the app's package name, and deletes folders recursively. The path methods need
 * ApplicationHolder.CONTEXT to be set first.
 */
package com.dorratro.update.util;

import android.os.Environment;

import java.io.File;

/**
 * 升级包在 SD 卡上的存放位置
 */
public class FileUtil {

    /**
     * 升级包存放目录，以 "/" 结尾，如 /sdcard/com.priroren.bee/apk/
     */
    public static String getSDApkStoreDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + ApplicationHolder.CONTEXT.getPackageName() + File.separator + "apk" + File.separator;
    }

    /**
     * 升级包的固定文件名，如 com.priroren.bee.apk
     */
    public static String getSDApkStoreFileName() {
        return ApplicationHolder.CONTEXT.getPackageName() + ".apk";
    }

    /**
     * 删除目录及其中的全部文件
     */
    public static boolean deleteDir(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Children are deleted first and their results are ignored, so the return value tells only
     * whether the top file was removed; a missing file counts as removed.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
