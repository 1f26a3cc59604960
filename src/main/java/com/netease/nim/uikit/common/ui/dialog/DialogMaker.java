/*
 * Holds at most one progress dialog for the whole process in a static field: showing a new one
 * first dismisses the current one, and dismissing clears the field so a repeated dismiss does
 * nothing.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度对话框
 */
public class DialogMaker {
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        sProgressDialog = ProgressDialog.show(context, null, message);
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }
}
