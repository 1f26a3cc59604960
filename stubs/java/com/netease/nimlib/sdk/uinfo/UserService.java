// Stand-in for the NetEase NIM SDK's UserService (IM cloud not available): user-info fields kept in memory per account.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UserService {
    private final Map<String, Map<UserInfoFieldEnum, Object>> users = new HashMap<>();

    /** 存到当前登录账号名下；未登录时失败（1000）。 */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account == null) {
            return ResultFuture.failed(1000);
        }
        Map<UserInfoFieldEnum, Object> stored = users.get(account);
        if (stored == null) {
            stored = new EnumMap<>(UserInfoFieldEnum.class);
            users.put(account, stored);
        }
        stored.putAll(fields);
        return ResultFuture.success(null);
    }

    public NimUserInfo getUserInfo(String account) {
        Map<UserInfoFieldEnum, Object> stored = users.get(account);
        return stored == null ? null : new NimUserInfo(account, stored);
    }
}
