/*
 * Stores IM notification settings in the private "im_user_preferences" file: a toggle flag, and
 * the status bar config saved as JSON with Gson. Every call opens the preferences again through
 * the application context.
 */
package com.dalmetro.user.libdev.ui.nim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.libcommon.utils.Utils;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * IM 通知设置，存在本地
 */
public class ImUserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("im_user_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getNotificationToggle() {
        // Returns true when the toggle has never been saved.
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /** 未保存过时为 null */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        // Builds a new Gson on each call and reads back the fields exactly as setStatusConfig
        // serialized them.
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        prefs().edit().putString(KEY_STATUS_CONFIG, new Gson().toJson(config)).apply();
    }
}
