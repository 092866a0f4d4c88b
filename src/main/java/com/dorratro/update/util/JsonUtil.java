/*
 * Maps JSON text onto a class through one shared Gson.
 */
package com.dorratro.update.util;

import com.google.gson.Gson;

/**
 * Json 与实体类之间的转换
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析失败或 json 为空时返回 null
     */
    public static <T> T Str2JsonBean(String json, Class<T> cls) {
        try {
            // Gson returns null for null or empty input; malformed JSON throws and is logged.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.i("JsonUtil", "Str2JsonBean error: " + e);
            return null;
        }
    }
}
