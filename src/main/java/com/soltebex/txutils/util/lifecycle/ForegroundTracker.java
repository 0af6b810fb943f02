/*
 * Keeps a weak reference to the activity last registered, in one lazily built instance per
 * process. isForeground is true only while that reference is set and its activity has not been
 * collected. All three instance methods lock the same object.
 */
package com.soltebex.txutils.util.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台（已resume）的Activity，onResume时register，onPause时unregister
 */
public class ForegroundTracker {
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to threads
     * that skip the synchronized block.
     */
    private static volatile ForegroundTracker instance;

    private WeakReference<Activity> resumedActivity;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    private ForegroundTracker() {
    }

    public synchronized void register(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    /**
     * 只有当前记录的就是该Activity时才清除，另一个Activity已resume时保持不变
     */
    public synchronized void unregister(Activity activity) {
        if (resumedActivity != null && resumedActivity.get() == activity) {
            resumedActivity = null;
        }
    }

    public synchronized boolean isForeground() {
        return resumedActivity != null && resumedActivity.get() != null;
    }
}
