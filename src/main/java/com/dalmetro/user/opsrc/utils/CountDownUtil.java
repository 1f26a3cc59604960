/*
 * Runs a 60-second countdown on a TextView. It disables the view, shows the remaining seconds on
 * each tick, and restores the saved text and the enabled state when done. The timer stops early if
 * the activity is finishing.
 */
package com.dalmetro.user.opsrc.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.core.libcommon.base.BaseActivity;

/**
 * 验证码 60 秒倒计时:期间按钮不可点,显示剩余秒数,结束恢复原文字
 */
public class CountDownUtil {

    public static void performCountDown(TextView view, BaseActivity activity) {
        // The original text is captured before the first tick overwrites it, so onFinish can
        // restore it.
        CharSequence text = view.getText();
        view.setEnabled(false);
        new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 页面关闭后停止
                if (activity.isFinishing()) {
                    // cancel() skips onFinish, so the view is left disabled with its last
                    // countdown text.
                    cancel();
                    return;
                }
                // Rounds up: a tick with 59,400 ms left shows 60s, and one with 58,900 ms left
                // shows 59s.
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                view.setText(text);
            }
        }.start();
    }
}
