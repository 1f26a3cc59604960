// Stand-in for the NetEase NIM SDK's VerifyType (IM cloud not available): add at once, or send a request.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD,
    VERIFY_REQUEST
}
