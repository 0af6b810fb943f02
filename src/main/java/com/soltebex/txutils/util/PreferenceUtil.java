/*
 * Stores and reads single values in one private SharedPreferences file. The typed put or get is
 * chosen from the runtime class of the value or the default. Values of other types are saved as
 * their toString text and read back as String.
 */
package com.soltebex.txutils.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，值的类型由传入的值或默认值决定
 */
public final class PreferenceUtil {
    private static final String FILE_NAME = "tx_preferences";

    private PreferenceUtil() {
    }

    /**
     * String、Integer、Boolean、Float、Long按原类型保存，其他值保存为字符串，null删除该键
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value deletes the key, so a later get returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Covers String and every other type; e.g. a Double 3.5 is stored as "3.5".
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    /**
     * 按默认值的类型读取，默认值为null时按字符串读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences preferences = getPreferences(context);
        // The default must match the stored type: reading an int key with a String default, or a
        // string key with an Integer default, throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else {
            // A Double 3.5 saved by put comes back here as the String "3.5" when read with a
            // Double default.
            return preferences.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
