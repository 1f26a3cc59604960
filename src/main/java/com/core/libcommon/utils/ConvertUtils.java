/*
 * Converts between dp and px using the system display density. It rounds half up by adding 0.5
 * before truncation; for example, 10dp at density 2.75 gives 28px.
 */
package com.core.libcommon.utils;

import android.content.res.Resources;

public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
