/*
 * Debounce helper that remembers only the last button id and click time, shared across the whole
 * app.
 */
package com.priroren.bee.newcomponent.ui;

/**
 * 防止同一个按钮被连续点击
 */
public class ButtonUtils {

    private static final long DIFF = 1000;

    private static long lastClickTime;

    private static int lastButtonId = -1;

    /**
     * 同一个按钮在 1 秒内再次点击时返回 true（应忽略这次点击）；每次调用都会重新计时
     */
    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        // Clicks on the same id at 0 and 800 ms give true. Clicks at 800 and 1500 ms also give
        // true, because each call moves the start time.
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        lastClickTime = time;
        lastButtonId = buttonId;
        return fast;
    }
}
