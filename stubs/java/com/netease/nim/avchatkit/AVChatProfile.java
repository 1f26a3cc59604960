// Stand-in for the NetEase NIM AVChatKit's AVChatProfile (IM cloud not available): no call can be under way.
package com.netease.nim.avchatkit;

public class AVChatProfile {
    private static final AVChatProfile INSTANCE = new AVChatProfile();

    public static AVChatProfile getInstance() {
        return INSTANCE;
    }

    public boolean isAVChatting() {
        return false;
    }
}
