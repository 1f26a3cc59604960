/*
 * Opens IM chat screens through the UI kit. It covers one-to-one and team sessions, plus a
 * one-to-one session opened through MessageActivity with its last flag set to true.
 */
package com.dalmetro.user.libdev.ui.nim.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 打开会话界面
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    /** 只能查看、不能再发消息的单聊 */
    public static void startP2PDisabled(Context context, String account) {
        // The last flag is passed as true here, while startP2PSession leaves the choice to
        // NimUIKit.
        MessageActivity.start(context, account, SessionTypeEnum.P2P, true);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
