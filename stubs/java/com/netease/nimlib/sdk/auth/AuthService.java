// Stand-in for the NetEase NIM SDK's AuthService (IM cloud not available): login succeeds for a non-empty account and token (else code 302) and remembers the account.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResultFuture;

public class AuthService {
    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return ResultFuture.failed(302);
        }
        account = info.getAccount();
        return ResultFuture.success(info);
    }

    /** 替身内部：当前登录的账号，未登录为 null。 */
    public String getAccount() {
        return account;
    }
}
