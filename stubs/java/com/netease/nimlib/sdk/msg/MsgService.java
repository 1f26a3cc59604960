// Stand-in for the NetEase NIM SDK's MsgService (IM cloud not available): messages kept in memory per session and handed to the observers; those from another account stay unread until the session is opened.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String key = message.getSessionType() + "/" + message.getSessionId();
        if (!sessions.containsKey(key)) {
            sessions.put(key, new ArrayList<>());
        }
        sessions.get(key).add(message);
        if (!TextUtils.equals(message.getFromAccount(), NIMClient.getService(AuthService.class).getAccount())) {
            unread.put(key, getUnread(key) + 1);
        }
        // Every stored message goes to the receive-message observers, including one sent by the
        // logged-in account. The NIM SDK's receive observer reports only incoming messages, not
        // those this client sends.
        NIMClient.getService(MsgServiceObserve.class).notifyMessages(Collections.singletonList(message));
        notifyRecent();
        return ResultFuture.success(null);
    }

    /** 该会话的全部消息，先发的在前 */
    public List<IMMessage> queryMessages(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = sessions.get(sessionType + "/" + sessionId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (int count : unread.values()) {
            total += count;
        }
        return total;
    }

    public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        if (unread.remove(sessionType + "/" + sessionId) != null) {
            notifyRecent();
        }
    }

    /**
     * Each change sends every stored session to the observers, in HashMap order. The NIM SDK sends
     * only the recent contacts that changed.
     */
    private void notifyRecent() {
        List<RecentContact> contacts = new ArrayList<>();
        for (String key : sessions.keySet()) {
            contacts.add(new RecentContact(key.substring(key.indexOf('/') + 1), getUnread(key)));
        }
        NIMClient.getService(MsgServiceObserve.class).notifyRecentContacts(contacts);
    }

    private int getUnread(String key) {
        Integer count = unread.get(key);
        return count == null ? 0 : count;
    }
}
