/*
 * Process-wide static slot for an image byte array. Any caller can read or overwrite it, and it is
 * null until set.
 */
package com.core.libcommon.constant;

/**
 * 运行期共享的数据
 */
public class DynamicValues {
    /** 人脸采集得到的图片 */
    private static byte[] faceImage;

    public static byte[] getFaceImage() {
        return faceImage;
    }

    public static void setFaceImage(byte[] faceImage) {
        DynamicValues.faceImage = faceImage;
    }
}
