/*
 * Broadcast receiver that builds a ReceiverInfo from the intent's title, content and extra
 * strings. It passes that object, together with the intent's type string, to the shared
 * PushTargetManager for dispatch. Missing extras arrive as null.
 */
package com.dalmetro.user.opsrc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmetro.user.opsrc.push.model.ReceiverInfo;

/**
 * 接收推送广播 com.bearever.push.RECEIVER
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.bearever.push.RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverInfo info = new ReceiverInfo(intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("extra"));
        // Dispatch runs synchronously inside onReceive, so every listener callback executes on the
        // receiver's thread.
        PushTargetManager.getInstance().dispatch(intent.getStringExtra("type"), info);
    }
}
