/*
 * Process-wide record of open pages, kept as a thread-safe singleton. Pages are pushed on create
 * and removed on destroy, so the last element is the most recently created page still alive.
 */
package com.priroren.bee.application.helper;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开页面的栈：BaseActivity 创建时入栈、销毁时出栈，栈顶是当前页面
 */
public class AppManager {

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * The holder class delays building the instance until getAppManager is first called.
     */
    private static class SingletonHolder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getAppManager() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first entry equal to the given page; a page that is not present leaves the
        // stack unchanged.
        activityStack.remove(activity);
    }

    /**
     * 当前（最后打开且未销毁的）页面，没有时为 null
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
