// Stand-in for the NetEase NIM SDK's MsgServiceObserve (IM cloud not available): observers of new messages and of the recent-session list, called on the main thread.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MsgServiceObserve {
    private final Set<Observer<List<IMMessage>>> messageObservers = new LinkedHashSet<>();
    private final Set<Observer<List<RecentContact>>> recentObservers = new LinkedHashSet<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        toggle(messageObservers, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        toggle(recentObservers, observer, register);
    }

    /** 替身内部：MsgService 存下消息后交给观察者。 */
    public void notifyMessages(List<IMMessage> messages) {
        // Events come only from notifyMessages and notifyRecentContacts called within the app.
        // Unlike NIM, nothing sent from another client ever reaches these observers.
        post(messageObservers, messages);
    }

    /** 替身内部：会话列表（含未读数）变化后交给观察者。 */
    public void notifyRecentContacts(List<RecentContact> contacts) {
        post(recentObservers, contacts);
    }

    private static <T> void toggle(Set<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private static <T> void post(Set<Observer<T>> observers, T event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<T> observer : new ArrayList<>(observers)) {
                observer.onEvent(event);
            }
        });
    }
}
