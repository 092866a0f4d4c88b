/*
 * One static timestamp is shared by every caller in the app.
 */
package com.priroren.bee.utils;

/**
 * 防重复提交：距上次提交不足间隔时拒绝
 */
public class ReSubmitUtil {

    private static final int MIN_SUBMIT_DELAY_TIME = 1000;

    private static long lastSubmitTime;

    /**
     * 距上次调用已满 1 秒时返回 true（可以提交），否则 false；每次调用都会重新计时
     */
    public static synchronized boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        // For calls at 5000, 5600 and 6700 ms, the second is refused and the third accepted.
        boolean flag = now - lastSubmitTime >= MIN_SUBMIT_DELAY_TIME;
        lastSubmitTime = now;
        return flag;
    }
}
