// Stand-in for the SenseTime silent-liveness SDK's STException (not served by the registry).
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class STException extends Exception {
    public int code;

    public STException(int code, String message) {
        super(message);
        this.code = code;
    }
}
