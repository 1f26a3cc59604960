// Stand-in for the NetEase NIM SDK's NimUserInfo (IM cloud not available): one account's stored fields; the EXTEND field is a JSON object.
package com.netease.nimlib.sdk.uinfo.model;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public class NimUserInfo {
    private final String account;
    private final Map<UserInfoFieldEnum, Object> fields;

    public NimUserInfo(String account, Map<UserInfoFieldEnum, Object> fields) {
        this.account = account;
        this.fields = fields;
    }

    public String getAccount() {
        return account;
    }

    /** EXTEND 字段的 JSON 解析成的 Map，未设置时为 null。 */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getExtensionMap() {
        Object extend = fields.get(UserInfoFieldEnum.EXTEND);
        return extend == null ? null : new Gson().fromJson(extend.toString(), Map.class);
    }
}
