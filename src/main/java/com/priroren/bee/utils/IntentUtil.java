/*
 * Builds an explicit intent with no extras or flags, and finish() runs right after startActivity,
 * so the caller leaves the back stack.
 */
package com.priroren.bee.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转
 */
public class IntentUtil {

    /**
     * 打开目标页面并关闭当前页面
     */
    public static void startActivityAndFinishFirst(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }
}
