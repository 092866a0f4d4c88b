/*
 * Formats a playback time given in seconds for display.
 */
package com.tencent.liteav.demo.play.utils;

import java.util.Locale;

public class TCTimeUtils {

    /**
     * 把秒数格式化成 mm:ss，满一小时为 hh:mm:ss，如 65 为 01:05
     */
    public static String formattedTime(long seconds) {
        // Negative input is clamped to 0, giving 00:00. 3725 seconds gives 01:02:05.
        if (seconds < 0) {
            seconds = 0;
        }
        long hour = seconds / 3600;
        long min = seconds % 3600 / 60;
        long sec = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }
}
