/*
 * Null-tolerant string helpers, plus a string resource lookup delegated to ResUtils.
 */
package com.core.libcommon.utils;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** 把 [start, end) 的字符换成 '*' */
    public static String hideChar(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        char[] chars = str.toCharArray();
        // Bounds are clamped to the array, so out-of-range values mask only the overlap. For
        // example, hideChar("abcdefgh", 2, 20) gives "ab******", and start >= end changes nothing.
        for (int i = Math.max(start, 0); i < Math.min(end, chars.length); i++) {
            chars[i] = '*';
        }
        return new String(chars);
    }

    public static String getString(int resId) {
        return ResUtils.getString(resId);
    }
}
