package com.priroren.bee.newui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Tells whether an app is installed on the device.
 */
public class InstallUtil {

    /**
     * @param packageName 应用包名，如 com.tencent.mm
     * @return 手机上装有该应用时为 true
     */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
