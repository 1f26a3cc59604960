/*
 * Shows short centred toasts or long toasts using the Application from Utils. runOnMain runs the
 * action directly when already on the main looper and otherwise posts it to a main-thread Handler,
 * so the toast is always created on the main thread.
 */
package com.core.libcommon.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示，可在子线程调用（切到主线程显示）
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showCenterToast(String msg) {
        runOnMain(() -> {
            Toast toast = Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    public static void showLongToast(String msg) {
        runOnMain(() -> Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_LONG).show());
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
