/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.netease.nim.uikit.business.contact.core.util;

public class StringUtils {
    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }
}
