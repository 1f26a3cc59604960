/*
 * Holds one unread count, which only classes in this package can change through setUnread.
 */
package com.dalmetro.user.libdev.ui.nim.reminder;

/** 一个未读提醒的数目 */
public class ReminderItem {
    private int unread;

    public int getUnread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }
}
