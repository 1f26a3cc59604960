/*
 * Keeps the IM account in a static field shared across the process, and returns a new default
 * notification config on every call.
 */
package com.dalmetro.user.libdev.ui.nim;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * IM 登录账号缓存与默认的状态栏通知配置
 */
public class DemoCache {
    /**
     * null until setAccount is called.
     */
    private static String sAccount;

    public static String getAccount() {
        return sAccount;
    }

    public static void setAccount(String account) {
        sAccount = account;
    }

    /** 默认配置：响铃且振动 */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return new StatusBarNotificationConfig();
    }
}
