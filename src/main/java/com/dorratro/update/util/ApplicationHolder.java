package com.dorratro.update.util;

import android.content.Context;

/**
 * 持有应用的 Application Context，由应用的 Application 在 onCreate 中赋值
 */
public class ApplicationHolder {

    public static Context CONTEXT;
}
