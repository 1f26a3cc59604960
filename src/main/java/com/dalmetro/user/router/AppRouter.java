/*
 * Maps string route keys to Activity classes in the shared RouterWrapper and offers helpers that
 * jump to some of those routes. registerRouter has to run before any jump so that each key has a
 * target class. The web helpers pass through one another, filling in defaults and packing the URL
 * and two display flags into a Bundle before the one final jump.
 */
package com.dalmetro.user.router;

import android.content.Context;
import android.os.Bundle;

import com.dalmetro.user.libdev.ui.activity.ClientBrowserActivity;
import com.dalmetro.user.libdev.ui.activity.UserGroupClassFileActivity;
import com.dalmetro.user.sensetime.activit.FaceMainActivity;
import com.dalmetro.user.ui.activity.BabyManageActivity;
import com.dalmetro.user.ui.activity.ExitGroupActivity;
import com.dalmetro.user.ui.activity.LoginActivity;
import com.dalmetro.user.ui.activity.NewUsefulExpressionsActivity;
import com.dalmetro.user.ui.activity.OnlineConsultantActivity;
import com.dalmetro.user.ui.activity.SelectDoctorActivity;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.router.RouterWrapper;
import com.core.libcommon.utils.LogUtils;

/**
 * Activity 路由跳转 APP 模块
 * Route Activity Jump To APP Module
 */
public class AppRouter {

    /**
     * Each key is the lookup string given to RouterWrapper, so the string used in a jump has to
     * match the one registered in registerRouter exactly.
     */
    public static final String MAIN_LOGIN = "router.app.open-login";
    public static final String MAIN_WEB = "router.app.open-web";
    public static final String MAIN_BABY = "router.app.open-baby";
    public static final String MAIN_NEW_USEFUL = "router.app.open-useful";
    public static final String MAIN_MANAGE_USEFUL = "router.app.open-manage-useful";
    public static final String MAIN_CLASS_FILE = "router.app.class-file";
    public static final String MAIN_EXIT_GROUP = "router.app.exit-group";
    /**---报告解析--*/
    public static final String MAIN_OPEN_REPORT_PARSE = "router.app.open-report-parse";
    public static final String MAIN_OPEN_SELECT_DOCTOR = "router.app.open-select-doctor";
    public static final String MAIN_OPEN_SENSE_TIME = "router.app.open-sense—time";


    /**
     * 注册路由规则
     */
    public static void registerRouter() {
        // Adds one key-to-class rule per route, ten in all; a key given to routerJump with no rule
        // here has no target.
        RouterWrapper.Companion.addRule(MAIN_LOGIN, LoginActivity.class);
        RouterWrapper.Companion.addRule(MAIN_WEB, ClientBrowserActivity.class);
        RouterWrapper.Companion.addRule(MAIN_BABY, BabyManageActivity.class);
        RouterWrapper.Companion.addRule(MAIN_NEW_USEFUL, NewUsefulExpressionsActivity.class);
        // Registered to the same activity as MAIN_NEW_USEFUL, so the two keys open one screen and
        // differ only by key.
        RouterWrapper.Companion.addRule(MAIN_MANAGE_USEFUL, NewUsefulExpressionsActivity.class);
        RouterWrapper.Companion.addRule(MAIN_CLASS_FILE, UserGroupClassFileActivity.class);
        RouterWrapper.Companion.addRule(MAIN_EXIT_GROUP, ExitGroupActivity.class);
        RouterWrapper.Companion.addRule(MAIN_OPEN_REPORT_PARSE, OnlineConsultantActivity.class);
        RouterWrapper.Companion.addRule(MAIN_OPEN_SELECT_DOCTOR, SelectDoctorActivity.class);
        RouterWrapper.Companion.addRule(MAIN_OPEN_SENSE_TIME, FaceMainActivity.class);

    }

    /**
     * 打开登陆
     *
     * @param activity
     */
    public static void openLoginActivity(Context activity) {
        // Jumps with a null Bundle, so the login screen is opened with no extras.
        RouterWrapper.Companion.routerJump(MAIN_LOGIN, null).go(activity);
    }

    /**
     * 打开H5
     *
     * @param activity
     */
    public static void openWebView(String webAddress, BaseActivity activity) {
        // Both display flags default to the string "false"; they are stored with putString as
        // text, not as booleans.
        openWebView(webAddress, activity, "false", "false");
    }

    /**
     * 打开H5
     *
     * @param activity
     */
    public static void openWebView(String webAddress, BaseActivity activity, String isShowTitle, String isShowStateTab) {
        LogUtils.e("qqz>>>>>>webUrl:" + webAddress);
        // Packs the URL under "webUrl" and the flags under "isShowTitle" and "isShowStateTab";
        // these key strings are what the receiver of the MAIN_WEB Bundle has to look up.
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", webAddress);
        bundle.putString("isShowTitle", isShowTitle);
        bundle.putString("isShowStateTab", isShowStateTab);
        openWebView(bundle, activity);
    }

    /**
     * 打开H5
     *
     * @param activity
     */
    public static void openWebView(Bundle bundle, BaseActivity activity) {
        // Last step of every web helper; the Bundle is passed on as given, so callers of this
        // overload choose their own keys and values.
        RouterWrapper.Companion.routerJump(MAIN_WEB, bundle).go(activity);
    }


}
