/*
 * Answers questions about this app's package and running state. The version lookups read
 * ApplicationHolder.CONTEXT through a helper that turns any failure into null, which they map to
 * "" or 0. The other methods take a Context from the caller and query PackageManager or
 * ActivityManager directly.
 */
package com.priroren.bee.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priroren.bee.utils.constant.ApplicationHolder;

import java.util.List;

/**
 * APP 信息与运行状态
 */
public class AppUtils {

    /**
     * 版本名，取不到时为 ""
     */
    public static String getVersionName() {
        // A still-null ApplicationHolder.CONTEXT fails inside the helper's try, so this returns ""
        // instead of throwing.
        PackageInfo pi = getPackageInfo(ApplicationHolder.CONTEXT);
        return pi != null && pi.versionName != null ? pi.versionName : "";
    }

    /**
     * 版本号，取不到时为 0
     */
    public static int getVersionCode() {
        PackageInfo pi = getPackageInfo(ApplicationHolder.CONTEXT);
        return pi != null ? pi.versionCode : 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用名（清单里的 label），取不到时为 ""
     */
    public static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not being in the foreground.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, so processes whose names carry
            // a ":suffix" never match, and the process must be IMPORTANCE_FOREGROUND rather than
            // merely visible.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定的 Activity（如 MainActivity）是否在本应用的任务栈中
     */
    public static boolean isExsitMianActivity(Context context, Class<?> activity) {
        ComponentName target = new ComponentName(context, activity);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most ten running tasks are examined, so an activity in an older task is reported as
        // absent.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // A task matches only when the activity is its root or its top, so the activity is
            // missed when it sits in the middle of a task.
            if (target.equals(task.baseActivity) || target.equals(task.topActivity)) {
                return true;
            }
        }
        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
