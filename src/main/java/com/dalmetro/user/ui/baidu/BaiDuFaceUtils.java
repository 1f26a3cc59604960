/*
 * Configuration hook for the face SDK. It only writes a debug log, so the SDK keeps its default
 * settings.
 */
package com.dalmetro.user.ui.baidu;

import android.util.Log;

/**
 * 百度人脸识别配置
 */
public class BaiDuFaceUtils {

    /**
     * 人脸 SDK 的采集参数配置。当前 SDK 不提供配置接口,保持默认参数。
     */
    public static void setFaceConfig() {
        Log.d("BaiDuFaceUtils", "setFaceConfig: SDK 默认配置");
    }
}
