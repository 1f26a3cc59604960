/*
 * Keeps the quick-reply phrase JSON in a private preferences file and mirrors it into
 * KitConstant's shared object, so whoever reads KitConstant sees the saved text; save writes both
 * places, load only fills the object when it is still null.
 */
package com.netease.nim.uikit.business.session.module.reply;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.business.contact.KitConstant;

/**
 * 常用语 JSON（ReplyPanel.MessageBean 的格式）存在本地，并放进 KitConstant 供 ReplyPanel 读取
 */
public class ReplyStore {
    private static final String KEY = "phrases";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nim_reply", Context.MODE_PRIVATE);
    }

    /** KitConstant 还没有常用语时，从本地取回 */
    public static void load(Context context) {
        // A value already held in memory wins over the stored copy; with nothing stored, the
        // object stays null.
        if (KitConstant.getObject() == null) {
            KitConstant.setObject(prefs(context).getString(KEY, null));
        }
    }

    public static void save(Context context, String json) {
        prefs(context).edit().putString(KEY, json).apply();
        KitConstant.setObject(json);
    }
}
