/*
 * Process-wide registry of push listeners, keyed by tag. PushReceiver calls dispatch with the
 * broadcast's type, and each registered listener, in insertion order, receives the one callback
 * that matches that type. There is no remove method, so a listener stays registered until its tag
 * is registered again.
 */
package com.dalmetro.user.opsrc.push;

import com.dalmetro.user.opsrc.push.model.ReceiverInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 推送分发:PushReceiver 收到的广播按类型交给各监听
 */
public class PushTargetManager {

    public interface OnPushReceiverListener {
        void onRegister(ReceiverInfo info);

        void onAlias(ReceiverInfo info);

        void onMessage(ReceiverInfo info);

        void onNotification(ReceiverInfo info);

        void onOpened(ReceiverInfo info);
    }

    /**
     * Created eagerly, so every caller shares one listener map.
     */
    private static final PushTargetManager INSTANCE = new PushTargetManager();
    /** 同一 tag 只保留最后添加的监听 */
    private final Map<String, OnPushReceiverListener> mListeners = new LinkedHashMap<>();

    public static PushTargetManager getInstance() {
        return INSTANCE;
    }

    public void addPushReceiverListener(String tag, OnPushReceiverListener listener) {
        // Putting an existing tag replaces the old listener but keeps that tag's original position
        // in the iteration order.
        mListeners.put(tag, listener);
    }

    /**
     * @param type register / alias / message / notification / opened
     */
    public void dispatch(String type, ReceiverInfo info) {
        for (OnPushReceiverListener listener : mListeners.values()) {
            // String.valueOf turns a null type into the text "null", which falls through to
            // default; switching directly on a null String would throw.
            switch (String.valueOf(type)) {
                case "register":
                    listener.onRegister(info);
                    break;
                case "alias":
                    listener.onAlias(info);
                    break;
                case "message":
                    listener.onMessage(info);
                    break;
                case "notification":
                    listener.onNotification(info);
                    break;
                case "opened":
                    listener.onOpened(info);
                    break;
                // Unknown types are ignored for every listener.
                default:
                    break;
            }
        }
    }
}
