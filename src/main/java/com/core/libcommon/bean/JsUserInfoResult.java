/*
 * Carries a code and message set at construction, plus a data string that stays null until
 * assigned. UserInfo is a separate holder for the token, accountId, nickname and identity fields.
 */
package com.core.libcommon.bean;

/**
 * 返回给 H5 的结果
 */
public class JsUserInfoResult {
    public int code;
    public String msg;
    public String data;

    public JsUserInfoResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static class UserInfo {
        public String token;
        public String accountId;
        public String nickname;
        public String identity;
    }
}
