/*
 * Logs all arguments at error level under a fixed tag, joined by single spaces. Each argument is
 * appended as an Object, so a null element prints as "null".
 */
package com.core.libcommon.utils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(Object... contents) {
        StringBuilder sb = new StringBuilder();
        if (contents != null) {
            for (Object content : contents) {
                sb.append(content).append(' ');
            }
        }
        Log.e(TAG, sb.toString().trim());
    }
}
