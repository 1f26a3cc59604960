/*
 * Reads the Settings.Secure ANDROID_ID through the Application from Utils, which must be
 * initialised first.
 */
package com.core.libcommon.utils;

import android.provider.Settings;

public final class PhoneUtils {

    /** 设备唯一标识：ANDROID_ID */
    public static String getIMEI() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
