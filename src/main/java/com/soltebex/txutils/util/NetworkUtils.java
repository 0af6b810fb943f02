/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. A null
 * context, a missing service or no active network all give false.
 */
package com.soltebex.txutils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前网络已连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connected means a link is up and can pass data.
        return info != null && info.isConnected();
    }

    /**
     * 当前有可用的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Available means a connection is possible, which can be true before it is connected.
        return info != null && info.isAvailable();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Goes through the application context, so the service is not looked up on an Activity.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
