/*
 * Compresses a bitmap to JPEG at quality 100 in memory and returns it as Base64 with no line
 * breaks.
 */
package com.dalmetro.user.libdev.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CommBase64 {

    /**
     * 图片转 JPEG 后 Base64（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
