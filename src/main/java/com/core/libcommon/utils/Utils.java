/*
 * Holds the Application in a static field for the other helpers. getApp returns null until init is
 * called.
 */
package com.core.libcommon.utils;

import android.app.Application;

/**
 * 工具类共用的 Application，由 Application.onCreate 调用 init
 */
public final class Utils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
