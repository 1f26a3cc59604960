// Stand-in for the NetEase NIM SDK's UserInfoFieldEnum (IM cloud not available): the user-info field the app sets.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    EXTEND
}
