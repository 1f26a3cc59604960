/*
 * Copies one bundled asset into a directory on disk and returns the copy's absolute path, or null
 * when any open, create or write step fails, so callers check the result instead of catching.
 */
package com.dalmetro.user.sensetime.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 把 assets 中的文件复制到 destDir,返回复制后的路径;读写失败返回 null
     * (调用方在复制任务里计数,不能抛出)
     */
    public static String copyAssetsToFile(Context context, String assetName, String destDir) {
        File dir = new File(destDir);
        // The result of mkdirs is ignored: an existing directory is fine, and if the directory
        // can't be made, the FileOutputStream below throws and the method returns null.
        dir.mkdirs();
        File dest = new File(dir, assetName);
        // The copy keeps assetName as its file name and overwrites any file already there;
        // try-with-resources closes both streams on every path.
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
