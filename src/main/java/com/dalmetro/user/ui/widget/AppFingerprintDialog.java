/*
 * Manages the fingerprint login dialog for one activity at a time. getInstance keeps a single
 * static instance and replaces it when a different activity asks. fingerVerifyDialog shows the
 * waiting dialog and forwards its show and dismiss events to the callback; later calls update or
 * dismiss that same mDialog, and fingerVerifyErrorDialog replaces it with a password-login prompt.
 * destroy clears both the dialog and the static instance.
 */
package com.dalmetro.user.ui.widget;

import androidx.appcompat.app.AlertDialog;

import com.core.libcommon.base.BaseActivity;
import com.dalmetro.user.router.AppRouter;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * 指纹登录弹窗:等待验证、不匹配重试、成功、失败次数过多
 */
public class AppFingerprintDialog {

    private static AppFingerprintDialog sInstance;
    private final BaseActivity mActivity;
    private AlertDialog mDialog;

    private AppFingerprintDialog(BaseActivity activity) {
        mActivity = activity;
    }

    public static AppFingerprintDialog getInstance(BaseActivity activity) {
        // A different activity gets a fresh instance; the old instance's dialog is not dismissed
        // here.
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new AppFingerprintDialog(activity);
        }
        return sInstance;
    }

    /**
     * 显示指纹验证弹窗
     *
     * @param cancelable        返回键可关闭
     * @param touchOutsideClose 点击外部可关闭
     */
    public void fingerVerifyDialog(SimpleCallback callback, boolean cancelable, boolean touchOutsideClose) {
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("指纹登录")
                .setMessage("请验证已录入的指纹")
                .setNegativeButton("取消", null)
                .setCancelable(cancelable)
                .create();
        mDialog.setCanceledOnTouchOutside(touchOutsideClose);
        // callback.onDismiss fires on every dismissal, whether it comes from cancel, success, or
        // replacement by the error dialog.
        mDialog.setOnShowListener(d -> callback.onCreated());
        mDialog.setOnDismissListener(d -> callback.onDismiss());
        mDialog.show();
    }

    /** 验证成功,关闭弹窗 */
    public void fingerSucceed() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** 指纹不匹配:isTry为true时提示再试一次 */
    public void tryFingerVerifyDialog(BaseActivity activity, boolean isTry) {
        // Only the message text changes; the dialog stays open.
        if (mDialog != null && isTry) {
            mDialog.setMessage("指纹不匹配,请再试一次");
        }
    }

    /** 失败次数过多:改用密码登录 */
    public void fingerVerifyErrorDialog() {
        if (mDialog != null) {
            // This dismissal also triggers the first dialog's onDismiss callback.
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("指纹登录")
                .setMessage("指纹验证失败次数过多,请使用密码登录")
                .setPositiveButton("密码登录", (d, w) -> AppRouter.openLoginActivity(mActivity))
                .create();
        mDialog.show();
    }

    public void destroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        // Clearing the static field makes the next getInstance build a new instance.
        sInstance = null;
    }
}
