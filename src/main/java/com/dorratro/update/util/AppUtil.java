/*
 * Reads this application's own package metadata through the package manager of the shared
 * ApplicationHolder context, returning either the version name or the integer version code. Both
 * methods catch any failure and return a default instead, an empty string or 0.
 */
package com.dorratro.update.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * APP工具集合
 */
public class AppUtil {
    /**
     * 获取APP版本号
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager pm = ApplicationHolder.CONTEXT.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ApplicationHolder.CONTEXT.getPackageName(), 0);
            versionName = (pi != null) ? pi.versionName : "";
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * 获取APP版本编号
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager pm = ApplicationHolder.CONTEXT.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ApplicationHolder.CONTEXT.getPackageName(), 0);
            versionCode = (pi != null) ? pi.versionCode : 0;
        } catch (Exception e) {
            // On any failure versionCode keeps its initial value of 0.
            e.printStackTrace();
        }
        return versionCode;
    }

}
