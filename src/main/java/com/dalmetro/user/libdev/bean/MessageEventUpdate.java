/*
 * Carries one public, mutable int code that subscribers branch on; any value is accepted.
 */
package com.dalmetro.user.libdev.bean;

/**
 * EventBus 事件：1 登录后刷新，2 开启指纹，3 刷新用户信息，4 宝宝管理变更，5 人脸图片就绪
 */
public class MessageEventUpdate {
    public int code;

    public MessageEventUpdate(int code) {
        this.code = code;
    }
}
