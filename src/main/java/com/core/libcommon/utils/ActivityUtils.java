/*
 * Static registry of live activities kept in creation order, so the last entry counts as the top.
 * BaseActivity adds and removes itself. The finish helpers loop over a copy, so removals made
 * through onDestroy never touch the list being iterated.
 */
package com.core.libcommon.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 存活页面栈（BaseActivity 在 onCreate/onDestroy 登记）
 */
public final class ActivityUtils {

    private static final LinkedList<Activity> STACK = new LinkedList<>();

    public static void addActivity(Activity activity) {
        STACK.add(activity);
    }

    public static void removeActivity(Activity activity) {
        STACK.remove(activity);
    }

    public static Activity getTopActivity() {
        return STACK.isEmpty() ? null : STACK.getLast();
    }

    public static void finishActivity(Class<?> clazz) {
        for (Activity activity : new ArrayList<>(STACK)) {
            // This is an exact class match, so subclasses of clazz are left running.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(STACK)) {
            activity.finish();
        }
    }
}
