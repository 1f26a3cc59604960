/*
 * Keeps the app's unread message total in step with the IM SDK. When new messages arrive or the
 * recent contact list changes, it reads the SDK's total unread count and pushes it to DynamicValue
 * and ReminderManager. The two observers are fields of the single instance, so the same objects
 * serve to register and unregister. It also wraps accepting a team invite with a caller-supplied
 * callback.
 */
package com.dalmetro.user.utils;

import com.dalmetro.user.constant.DynamicValue;
import com.dalmetro.user.libdev.ui.nim.reminder.ReminderManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.List;

/**
 * IM 观察者：新消息与会话列表变化时更新未读数（DynamicValue 与 ReminderManager）；入群
 */
public class ImConfig {
    private static final ImConfig INSTANCE = new ImConfig();

    /**
     * Both observers ignore their payload and recount the total, so after any burst of events the
     * stored count is the latest one.
     */
    private final Observer<List<IMMessage>> mMessageObserver = messages -> updateUnread();
    private final Observer<List<RecentContact>> mRecentObserver = contacts -> updateUnread();

    public static ImConfig getInstance() {
        return INSTANCE;
    }

    public void registerRecentListObservers() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(mRecentObserver, true);
    }

    public void registerMessageObserver(boolean register) {
        // The same observer object is passed for true and false, so the SDK can match it when
        // unregistering.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mMessageObserver, register);
    }

    public void acceptInvite(String teamId, String inviter, RequestCallbackWrapper<Void> callback) {
        NIMClient.getService(TeamService.class).acceptInvite(teamId, inviter).setCallback(callback);
    }

    private void updateUnread() {
        int unread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        DynamicValue.setP2PMessageCount(unread);
        ReminderManager.getInstance().updateP2PSessionUnreadNum(unread);
    }
}
