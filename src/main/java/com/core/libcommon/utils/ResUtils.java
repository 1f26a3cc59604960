/*
 * Resolves string and color resources against the Application from Utils, so they work without an
 * activity once Utils.init has run.
 */
package com.core.libcommon.utils;

import androidx.core.content.ContextCompat;

public final class ResUtils {

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(Utils.getApp(), resId);
    }
}
