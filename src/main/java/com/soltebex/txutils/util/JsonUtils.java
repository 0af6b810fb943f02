/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package com.soltebex.txutils.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson读写JSON
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * @return 解析出的对象；json为空或格式不对时返回null
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Whitespace-only text counts as blank.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        // A null object is written as the text null.
        return GSON.toJson(object);
    }
}
