// Stand-in for the NetEase NIM SDK's ChatRoomMessageBuilder (IM cloud not available): builds a chat-room image message.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class ChatRoomMessageBuilder {
    public static IMMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return new IMMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.image, displayName, file.getAbsolutePath());
    }
}
