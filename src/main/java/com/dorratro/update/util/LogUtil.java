/*
 * Writes debug and info logs through android.util.Log only when BuildConfig.OPEN_LOG is true.
 */
package com.dorratro.update.util;

import android.util.Log;

import com.dorratro.update.BuildConfig;

/**
 * 日志工具，只在 BuildConfig.OPEN_LOG 打开时输出
 */
public class LogUtil {

    public static void d(String tag, Object... parts) {
        if (BuildConfig.OPEN_LOG) {
            // Parts are joined with no separator, and a null part prints as null.
            StringBuilder sb = new StringBuilder();
            if (parts != null) {
                for (Object part : parts) {
                    sb.append(part);
                }
            }
            Log.d(tag, sb.toString());
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.OPEN_LOG) {
            Log.i(tag, msg);
        }
    }
}
