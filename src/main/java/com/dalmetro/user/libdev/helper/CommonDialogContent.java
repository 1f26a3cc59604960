/*
 * Builds a non-cancelable alert dialog with a title, a message and two buttons, then shows it when
 * asked; init must run before show, because show uses the dialog that init created.
 */
package com.dalmetro.user.libdev.helper;

import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/**
 * 标题 + 内容 + 两个按钮的通用弹窗
 */
public class CommonDialogContent {

    private AlertDialog mDialog;

    public CommonDialogContent init(FragmentActivity activity, CharSequence title, CharSequence message,
                                    Pair<CharSequence, View.OnClickListener> positive,
                                    Pair<CharSequence, View.OnClickListener> negative) {
        // The button lambdas read mDialog only when pressed, by which time create() has assigned
        // it; getButton(which) turns the BUTTON_POSITIVE or BUTTON_NEGATIVE index into that
        // button's View, which is what the caller's listener receives.
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive.first, (dialog, which) ->
                        positive.second.onClick(mDialog.getButton(which)))
                .setNegativeButton(negative.first, (dialog, which) ->
                        negative.second.onClick(mDialog.getButton(which)))
                .create();
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
