/*
 * Holds a single app-wide Handler bound to the main looper; post queues a Runnable on the main
 * thread from any thread.
 */
package com.soltebex.txutils.network.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * 把网络请求的结果切换到主线程执行
 */
public class HttpClientManager {
    private static volatile HttpClientManager instance;

    /**
     * Looper.getMainLooper works from any thread, so the singleton may be created first off the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    private HttpClientManager() {
    }

    /**
     * 在主线程执行，已在主线程时也排队到之后执行
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
