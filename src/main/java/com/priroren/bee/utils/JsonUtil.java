/*
 * One shared Gson instance serves every call, and the exception is logged through LogUtil with its
 * stack trace before null is returned.
 */
package com.priroren.bee.utils;

import com.google.gson.Gson;

/**
 * Json 与实体类之间的转换
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    private static final Gson gson = new Gson();

    /**
     * 解析失败时返回 null，调用方据此按“数据为空”处理
     */
    public static <T> T Str2JsonBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e(TAG, "Str2JsonBean error: ", e);
            return null;
        }
    }
}
