// Stand-in for the Baidu face-platform SDK's init callback (not served by the registry).
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
