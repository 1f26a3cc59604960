// Stand-in for the NetEase NIM SDK's SessionTypeEnum (IM cloud not available): the kinds of session the app uses.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team,
    ChatRoom
}
