/*
 * Guards actions that need a logged-in, real-name-verified user. getInstance wraps the given
 * activity in a new object. isApprove checks login, then real-name state, and shows a confirm
 * popup for the first check that fails.
 */
package com.dalmetro.user.ui.widget;

import com.core.libcommon.base.BaseActivity;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.dalmetro.user.ui.activity.LoginActivity;
import com.dalmetro.user.ui.activity.SimpleRealNameActivity;
import com.lxj.xpopup.XPopup;

/**
 * 登录、实名校验:未通过时弹窗引导
 */
public class AppDialog {

    private final BaseActivity mActivity;

    private AppDialog(BaseActivity activity) {
        mActivity = activity;
    }

    public static AppDialog getInstance(BaseActivity activity) {
        return new AppDialog(activity);
    }

    /**
     * 已登录且已实名返回true;否则弹窗引导去登录或实名,返回false
     */
    public boolean isApprove() {
        UserPreference sp = UserPreference.getInstance();
        // Login is checked first, so a logged-out user is never asked about real-name
        // verification.
        if (!sp.getIsLogin()) {
            new XPopup.Builder(mActivity).asConfirm("提示", "您还未登录,是否前往登录?",
                    () -> mActivity.startActivityEx(LoginActivity.class)).show();
            return false;
        }
        // 与个人资料页一致,以实名状态"已实名"为准
        if (!"已实名".equals(sp.getRealNameState())) {
            new XPopup.Builder(mActivity).asConfirm("提示", "您还未完成实名认证,是否前往认证?",
                    () -> mActivity.startActivityEx(SimpleRealNameActivity.class)).show();
            return false;
        }
        return true;
    }
}
