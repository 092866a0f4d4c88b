/*
 * A lazily created singleton over one private preferences file. Every read and write fetches the
 * file through ApplicationHolder.CONTEXT, so the holder must be set before first use. Writes use
 * apply(), which updates memory at once and saves to disk in the background.
 */
package com.priroren.bee.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priroren.bee.utils.constant.ApplicationHolder;

/**
 * 应用级的简单键值存储（SharedPreferences），用于设备号、第三方绑定、VIP 标记等
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "com.priroren.bee.prefs";

    private PreferenceUtils() {
    }

    public static PreferenceUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built once
     * with no explicit locking.
     */
    private static class SingletonHolder {
        private static final PreferenceUtils INSTANCE = new PreferenceUtils();
    }

    private SharedPreferences prefs() {
        return ApplicationHolder.CONTEXT.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * 没有存过时返回 ""
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * 没有存过时返回 false
     */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
