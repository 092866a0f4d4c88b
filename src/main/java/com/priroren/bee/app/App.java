/*
 * Runs when the process starts. It keeps the application context in a static field and gives the
 * same context to both holder classes before the upload helper is initialised.
 */
package com.priroren.bee.app;

import android.app.Application;
import android.content.Context;

import com.priroren.bee.component.upload.UploadHelper;
import com.priroren.bee.utils.constant.ApplicationHolder;

/**
 * 应用入口：把 Application Context 交给需要它的工具类（本应用和更新库各一份），并初始化七牛上传
 */
public class App extends Application {

    private static Context mAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        ApplicationHolder.CONTEXT = mAppContext;
        com.dorratro.update.util.ApplicationHolder.CONTEXT = mAppContext;
        UploadHelper.getInstance().init();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return mAppContext;
    }
}
