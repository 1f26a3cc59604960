// Stand-in for the NetEase NIM SDK's MsgTypeEnum (IM cloud not available): the kinds of message the app builds.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image
}
