// Stand-in for the NetEase NIM SDK's IMMessage (IM cloud not available): one message, sent by the logged-in account; Serializable for intent extras.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class IMMessage implements Serializable {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final String attachmentPath;
    private final String fromAccount;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, String attachmentPath) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachmentPath = attachmentPath;
        this.fromAccount = NIMClient.getService(AuthService.class).getAccount();
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    /** 文本消息的文字；图片消息为显示名。 */
    public String getContent() {
        return content;
    }

    /** 图片文件的路径，文本消息为 null。 */
    public String getAttachmentPath() {
        return attachmentPath;
    }

    public String getFromAccount() {
        return fromAccount;
    }
}
