/*
 * Process-wide singleton that keeps the one-to-one chat unread count in a shared ReminderItem and
 * pushes each change to registered callbacks. Callbacks are kept in insertion order, and
 * registering the same one twice has no effect.
 */
package com.dalmetro.user.libdev.ui.nim.reminder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 未读数变化时通知登记的回调
 */
public class ReminderManager {
    private static final ReminderManager INSTANCE = new ReminderManager();

    private final Set<UnreadNumChangedCallback> mCallbacks = new LinkedHashSet<>();
    private final ReminderItem mP2PItem = new ReminderItem();

    public interface UnreadNumChangedCallback {
        void onAppUnreadNumChanged(ReminderItem item);

        void onNimUnreadNumChanged(ReminderItem item);
    }

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    public void updateP2PSessionUnreadNum(int unreadNum) {
        mP2PItem.setUnread(unreadNum);
        // Iterates over a copy, so a callback can unregister itself or others during the loop
        // without a ConcurrentModificationException. Every callback receives the same item
        // instance.
        for (UnreadNumChangedCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onNimUnreadNumChanged(mP2PItem);
        }
    }
}
