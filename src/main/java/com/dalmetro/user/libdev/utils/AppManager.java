/*
 * Shared-instance exit helper: appExit finishes all activities through ActivityUtils, then kills
 * this process, so nothing after the call runs.
 */
package com.dalmetro.user.libdev.utils;

import android.os.Process;

import com.core.libcommon.utils.ActivityUtils;

/**
 * 应用退出
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /**
     * 关闭所有页面并结束进程
     */
    public void appExit() {
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
