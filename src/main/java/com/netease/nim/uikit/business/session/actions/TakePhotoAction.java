/*
 * Turns a photo file handed over by the base photograph action into an image message and sends it.
 * It uses the chat-room builder when the container's session is a chat room and the regular
 * builder otherwise.
 */
package com.netease.nim.uikit.business.session.actions;

import com.core.libcommon.utils.LogUtils;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class TakePhotoAction extends PhotographBaseAction {

    public TakePhotoAction() {
        super(R.drawable.nim_message_plus_photo_selector, R.string.input_panel_take);
    }

    @Override
    protected void onPicked(File file) {
        LogUtils.e("dev>>>", file.getAbsolutePath());

        IMMessage imMessage = null;
        // A null container falls through to the regular builder, which takes its session type from
        // getSessionType().
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            imMessage = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        } else {
            imMessage = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        }

        sendMessage(imMessage);
    }

}
