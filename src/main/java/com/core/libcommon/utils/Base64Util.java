/*
 * Base64-encodes a string's UTF-8 bytes as a single line, since NO_WRAP suppresses line breaks.
 */
package com.core.libcommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Util {

    public static String encryptBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
