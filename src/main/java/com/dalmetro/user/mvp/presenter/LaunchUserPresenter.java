/*
 * Starts MainActivity from the launch screen's activity and then reports success to the view with
 * the fixed text "ok".
 */
package com.dalmetro.user.mvp.presenter;

import android.content.Intent;

import com.dalmetro.user.mvp.contract.ILaunchContract;
import com.dalmetro.user.ui.activity.MainActivity;
import com.core.libcommon.base.BaseActivity;
import com.core.libcommon.base.BasePresenter;

/**
 * 启动页 P层
 */
public class LaunchUserPresenter extends BasePresenter<ILaunchContract.View> implements ILaunchContract.Presenter {

    /**
     * 在定时线程上执行：进入主页后结束启动页
     */
    @Override
    public void requestLaunch() {
        // Does nothing once the view is gone, so a late timer tick cannot start MainActivity or
        // touch a released view.
        if (getView() == null) {
            return;
        }
        BaseActivity activity = getView().getBaseActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        getView().responseLaunchResult(true, "ok");
    }
}
