/*
 * Application start-up: on every launch, before any activity runs, it hands this context to the
 * shared utilities, the OkGo network wrapper, routing and the home database.
 */
package com.dalmetro.user;

import android.app.Application;

import com.core.libcommon.utils.Utils;
import com.core.opsrc.okgo.OKGO;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.libdev.utils.NIMInitManager;
import com.dalmetro.user.router.AppRouter;
import com.dalmetro.user.sp.ConfigPreference;
import com.netease.nimlib.sdk.NIMClient;
import com.rendanix.user.BuildConfig;

/**
 * 应用入口：注册路由、数据库、网络与工具类的上下文；隐私协议已同意过时初始化云信
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        OKGO.init(this);
        AppRouter.registerRouter();
        HomeDbWrapper.init(this);
        // 首次同意隐私协议时由 LaunchActivity 初始化
        if (ConfigPreference.getInstance().getAgree() && "common".equals(BuildConfig.FLAVOR)) {
            // Runs only when the agreement is already stored and the flavor equals "common"; every
            // other flavor never initialises NIM here.
            NIMClient.initSDK();
            NIMInitManager.getInstance().init(this, true);
            NIMInitManager.getInstance().initMixSdk(this);
        }
    }
}
