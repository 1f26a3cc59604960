/*
 * Lazily created singleton over the private "libdev_config" preferences file, opened with the
 * application context from Utils.getApp() so that no Activity is held; writes go through apply()
 * and reach disk asynchronously.
 */
package com.dalmetro.user.libdev.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.libcommon.utils.Utils;

/**
 * libdev 配置存储
 */
public class ConfigPreference {

    private static ConfigPreference sInstance;
    private final SharedPreferences mSp;

    private ConfigPreference(Context context) {
        mSp = context.getSharedPreferences("libdev_config", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ConfigPreference getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigPreference(Utils.getApp());
        }
        return sInstance;
    }

    /**
     * 已同意隐私协议
     */
    public void setsGroupA(boolean groupA) {
        mSp.edit().putBoolean("group_a", groupA).apply();
    }
}
