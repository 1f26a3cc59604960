/*
 * Immutable bundle of the chat activity, the peer account or team id, and the session type, which
 * the session screen hands to each action so it can reach the screen and the right session.
 */
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话界面交给各 Action 的上下文：界面、对方账号（或群号）、会话类型
 */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;

    public Container(Activity activity, String account, SessionTypeEnum sessionType) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
    }
}
