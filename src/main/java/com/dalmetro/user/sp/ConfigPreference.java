/*
 * Stores app-wide flags in the private "app_config" SharedPreferences through one lazily built
 * instance; for now it holds only whether the privacy agreement was accepted.
 */
package com.dalmetro.user.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.libcommon.utils.Utils;

/**
 * 应用配置存储
 */
public class ConfigPreference {
    private static final String AGREE = "agree";

    private static ConfigPreference sInstance;
    private final SharedPreferences mSp;

    private ConfigPreference() {
        mSp = Utils.getApp().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers can't each build their own instance.
     */
    public static synchronized ConfigPreference getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigPreference();
        }
        return sInstance;
    }

    /**
     * 是否已同意隐私协议
     */
    public void setAgree(boolean agree) {
        // apply() writes to disk in the background, but getAgree sees the new value at once.
        mSp.edit().putBoolean(AGREE, agree).apply();
    }

    public boolean getAgree() {
        // Returns false until setAgree has run, so a fresh install counts as not agreed.
        return mSp.getBoolean(AGREE, false);
    }
}
