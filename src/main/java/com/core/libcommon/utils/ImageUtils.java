/*
 * Writes a bitmap to a path at quality 100 in the given format, creating missing parent
 * directories first.
 */
package com.core.libcommon.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            // The result is compress's own. An IOException from opening or closing the stream
            // yields false, and try-with-resources closes the stream either way.
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        }
    }
}
