package com.dorratro.update.callback;

/**
 * 版本检查结果回调，status 取 UpdateHelper.STATUS_* 之一
 */
public interface CheckUpgradeCallback {

    void checkStatus(int status, String message);
}
