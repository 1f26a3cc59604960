// Stand-in for the SenseTime silent-liveness SDK's log callback (not served by the registry).
package com.sensetime.ssidmobile.sdk.liveness.silent;

public interface OnLogsCallback {
    void onLogs(int level, String msg);
}
