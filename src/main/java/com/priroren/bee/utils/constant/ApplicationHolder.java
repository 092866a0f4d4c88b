package com.priroren.bee.utils.constant;

import android.content.Context;

/**
 * 持有应用的 Application Context，由 App.onCreate 赋值，供没有 Context 的工具类使用
 */
public class ApplicationHolder {

    public static Context CONTEXT;
}
