/*
 * Asks PackageManager for the package by name; only NameNotFoundException counts as not installed,
 * and ApplicationHolder.CONTEXT must be set first.
 */
package com.priroren.bee.utils;

import android.content.pm.PackageManager;

import com.priroren.bee.utils.constant.ApplicationHolder;

/**
 * 系统相关查询
 */
public class SystemUtil {

    /**
     * 手机上是否装了指定包名的应用（如 QQ、微信、微博）
     */
    public static boolean isInstall(String packageName) {
        try {
            ApplicationHolder.CONTEXT.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
