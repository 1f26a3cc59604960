/*
 * Recursively empties a directory depth-first and returns true only if every entry was deleted.
 */
package com.core.libcommon.utils;

import java.io.File;

public final class FileUtils {

    /** 删除目录下的所有文件和子目录（保留目录本身） */
    public static boolean deleteFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first because File.delete fails on a non-empty directory.
                    // Failures are accumulated rather than stopping the loop, so deletion
                    // continues past an entry that cannot be removed.
                    ok &= deleteFilesInDir(file);
                }
                ok &= file.delete();
            }
        }
        return ok;
    }
}
