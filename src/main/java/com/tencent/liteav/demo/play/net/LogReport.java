/*
 * Records a playback-duration event. Stores the app and package names once on the single lazily
 * created instance, and adds them to every log line that uploadLogs writes.
 */
package com.tencent.liteav.demo.play.net;

import com.priroren.bee.utils.LogUtil;

/**
 * 播放时长统计：记下应用名和包名，每次播放结束记录一条日志
 */
public class LogReport {

    private static final String TAG = "LogReport";

    private static final class SingleHold {
        private static final LogReport instance = new LogReport();
    }

    public static LogReport getInstance() {
        return SingleHold.instance;
    }

    private String mAppName;
    private String mPackageName;

    private LogReport() {
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * @param action  统计项，如 "supervod"
     * @param seconds 播放时长，单位秒
     * @param errCode 错误码，0 表示正常
     */
    public void uploadLogs(String action, long seconds, int errCode) {
        // Passes labels and values as alternating arguments to LogUtil.d. Nothing is sent over the
        // network here.
        LogUtil.d(TAG, "action - ", action, "  usedtime - ", seconds, "  errcode - ", errCode,
                "  appname - ", mAppName, "  packagename - ", mPackageName);
    }
}
