/*
 * Shared-instance IM setup: init loads the saved quick replies into ReplyStore, and initMixSdk
 * does nothing.
 */
package com.dalmetro.user.libdev.utils;

import android.app.Application;
import android.content.Context;

import com.netease.nim.uikit.business.session.module.reply.ReplyStore;

/**
 * IM 初始化
 */
public class NIMInitManager {
    private static final NIMInitManager INSTANCE = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    /**
     * 取回本地保存的常用语。register 原用于注册 SDK 的全局观察者（自定义通知、广播消息），
     * 本地替身 SDK 没有这两类消息；会话未读由 ImConfig 观察。
     */
    public void init(Application application, boolean register) {
        // The register flag has no effect here; either value behaves the same.
        ReplyStore.load(application);
    }

    /** 混合推送（厂商通道）：本机没有推送通道，无需初始化 */
    public void initMixSdk(Context context) {
    }
}
