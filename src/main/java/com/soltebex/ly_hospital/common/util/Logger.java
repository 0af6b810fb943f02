/*
 * Writes debug-level log lines through Android Log only while debugEnabled is true.
 */
package com.soltebex.ly_hospital.common.util;

import android.util.Log;

/**
 * 日志打印类
 */
public class Logger {
    private static boolean debugEnabled = true;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
