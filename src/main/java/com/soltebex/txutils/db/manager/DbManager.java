/*
 * Static state shared by every store in the process. getApplication stays null until init runs,
 * which makes DbFactory.getDb throw, and debug starts out false.
 */
package com.soltebex.txutils.db.manager;

import android.app.Application;

/**
 * Process-wide database setup: the Application that databases open in, and whether their SQL is
 * logged. TxFramework.init calls init before DbFactory.getDb opens a database.
 */
public final class DbManager {
    private static Application application;
    private static boolean debug;

    private DbManager() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setDebug(boolean debug) {
        DbManager.debug = debug;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }
}
