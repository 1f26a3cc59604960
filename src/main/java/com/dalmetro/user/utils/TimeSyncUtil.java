/*
 * Warns with a centered toast when the device's automatic time setting is off.
 */
package com.dalmetro.user.utils;

import android.provider.Settings;

import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.utils.ToastUtils;

/**
 * 检查系统时间是否自动同步（验证码、签名依赖准确的时间）
 */
public class TimeSyncUtil {
    private static final TimeSyncUtil INSTANCE = new TimeSyncUtil();

    public static TimeSyncUtil getInstance() {
        return INSTANCE;
    }

    public void checkAndSyncTime(BaseActivity activity) {
        // A missing setting defaults to 1, which counts as on, so only an explicit 0 shows the
        // warning.
        if (Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 0) {
            ToastUtils.showCenterToast("手机时间未自动同步，请在系统设置中开启“自动确定日期和时间”");
        }
    }
}
