// Stand-in for the SenseTime silent-liveness detector (not served by the registry): its licence check, which always refuses here.
package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.config.SilentConfig;

public class STSilentLivenessDetector {

    /** No licence is granted here: always refused (code 2). */
    public STSilentLivenessDetector(Context context, SilentConfig config, OnSilentLivenessListener listener) throws STException {
        throw new STException(2, "授权校验未通过（licence refused）");
    }

    public static void enableLog(boolean enable, OnLogsCallback callback) {
    }

    // Never reached: no detector is ever made.
    public void setOrientation(int orientation) {}

    public void setTargetRect(Rect rect) {}

    public void start() {}

    public void reStart() {}

    public void release() {}

    public void input(byte[] nv21, int format, int width, int height) throws STException {}
}
