/*
 * Forwards to android.util.Log. For d and e, join concatenates the parts with no separator, writes
 * null parts as "null" and writes a Throwable as its full stack trace.
 */
package com.priroren.bee.utils;

import android.util.Log;

/**
 * 日志工具：把各段内容依次拼接成一条日志，异常输出其堆栈
 */
public class LogUtil {

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // So e(TAG, "msg: ", ex) gives the text followed directly by the trace.
                if (part instanceof Throwable) {
                    sb.append(Log.getStackTraceString((Throwable) part));
                } else {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
