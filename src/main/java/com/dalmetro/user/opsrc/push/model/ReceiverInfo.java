/*
 * Immutable holder for one push message: a title, the content and an extra payload string, each
 * taken from the broadcast and possibly null.
 */
package com.dalmetro.user.opsrc.push.model;

/**
 * 推送内容
 */
public class ReceiverInfo {
    private final String title;
    private final String content;
    /** 附加数据(JSON,含 keyid) */
    private final String extra;

    public ReceiverInfo(String title, String content, String extra) {
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returned as the raw string; parsing the JSON is left to the listener.
     */
    public String getExtra() {
        return extra;
    }
}
