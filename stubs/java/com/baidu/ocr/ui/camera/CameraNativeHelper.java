// Stand-in for Baidu OCR UI's CameraNativeHelper (not served by the registry): holds the camera CameraActivity opened and releases it.
package com.baidu.ocr.ui.camera;

import android.hardware.Camera;

public class CameraNativeHelper {
    static Camera camera;

    /**
     * Releases the shared camera, while Baidu's helper of this name frees its native quality-check
     * module.
     */
    public static void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
