// Stand-in for the Baidu face-platform SDK's FaceSDKManager (not served by the registry): its licence check, which always refuses here.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** No licence is granted here, so initialisation is always refused. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        // The licence id and file name are never read, unlike the real SDK, which checks them.
        callback.initFailure(-1, "人脸识别授权失败（授权校验未通过）");
    }
}
