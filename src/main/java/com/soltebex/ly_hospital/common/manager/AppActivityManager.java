/*
 * A singleton list of live activities, held in the order they were added. remove uses Activity's
 * identity equality, so the same object given to add must be passed back.
 */
package com.soltebex.ly_hospital.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities: BaseActivity adds each one when created and removes it when
 * destroyed.
 */
public class AppActivityManager {
    private static AppActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppActivityManager() {
    }

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    /**
     * Duplicates are not checked, so an activity added twice needs two removes.
     */
    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
