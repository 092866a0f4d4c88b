/*
 * Measures a directory tree in bytes and formats such a count for display. getFolderSize recurses
 * into subdirectories, and getFormatSize divides by 1024 until the value fits a unit.
 */
package com.priroren.bee.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计与显示
 */
public class DataCleanManager {

    /**
     * 文件夹（含子目录）中所有文件的字节数；不存在的目录为 0
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            // listFiles returns null for a plain file as well as for a missing path, so a file
            // passed directly still yields its own length.
            return file.isFile() ? file.length() : 0;
        }
        for (File child : fileList) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 B / KB / MB / GB / TB，保留两位小数，如 1536 显示为 1.50KB
     */
    public static String getFormatSize(double size) {
        if (size < 1024) {
            return new BigDecimal(size).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int unit = 0;
        // The loop stops at TB, so 2^52 bytes reads 4096.00TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
