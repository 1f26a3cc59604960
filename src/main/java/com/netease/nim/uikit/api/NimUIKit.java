/*
 * Thin static entry into the IM SDK: it logs in, reads the current account from AuthService, and
 * opens chat screens through MessageActivity. Both session starters pass disabled as false, so the
 * screen always shows its input bar.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * UIKit 入口：登录（AuthService 记住账号），打开会话
 */
public class NimUIKit {

    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        // The callback is attached after login starts; the returned future lets the caller abort
        // the login.
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(callback);
        return future;
    }

    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P, false);
    }

    public static void startTeamSession(Context context, String teamId) {
        MessageActivity.start(context, teamId, SessionTypeEnum.Team, false);
    }
}
