// Stand-in for the SenseTime silent-liveness SDK's detection listener (not served by the registry).
package com.sensetime.ssidmobile.sdk.liveness.silent;

import com.sensetime.ssidmobile.sdk.liveness.silent.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

public interface OnSilentLivenessListener {
    void onFaceStatus(int status);

    void onSuccess(SilentResult result);

    void onFailure(int resultCode, SilentResult result);

    void onFaceCount(int count);

    void onFaceLocation(Location location);
}
