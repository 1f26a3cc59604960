/*
 * Shows a message as a centered toast through the common library's ToastUtils.
 */
package com.dalmetro.user.ui.widget;

/**
 * 居中提示
 */
public class ToastUtils {
    public static void show(String msg) {
        com.core.libcommon.utils.ToastUtils.showCenterToast(msg);
    }
}
