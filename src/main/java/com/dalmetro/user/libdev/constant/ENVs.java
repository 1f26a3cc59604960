/*
 * The path is fixed once, at class load, from the external storage root; nothing here creates the
 * directory.
 */
package com.dalmetro.user.libdev.constant;

import android.os.Environment;

public class ENVs {
    /**
     * 临时文件目录（身份证照片、人脸图片）
     */
    public static final String FILE_PATH_DATA_TEMP_VIDEO =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/HuiYunYu/temp/video";
}
