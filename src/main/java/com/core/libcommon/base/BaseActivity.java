/*
 * Base screen for the app. It adds itself to ActivityUtils' live stack in onCreate and removes
 * itself in onDestroy, so getTopActivity and the finish helpers only see screens that extend it.
 * It also offers class-based navigation helpers and a lazily built modal loading dialog that can
 * be shown or hidden from any thread. Toasts go through ToastUtils, centred on screen.
 */
package com.core.libcommon.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.core.libcommon.utils.ActivityUtils;
import com.core.libcommon.utils.ToastUtils;

/**
 * 所有页面的基类：页面栈登记、跳转、加载框、提示
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showLoading and reused afterwards. It is only touched on the UI thread
     * because show and hide both post through runOnUiThread.
     */
    private Dialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here closes the dialog's window together with the activity when onDestroy
        // runs while it is still showing.
        if (mLoading != null) {
            mLoading.dismiss();
        }
        ActivityUtils.removeActivity(this);
        super.onDestroy();
    }

    public void startActivityEx(Class<?> clazz) {
        startActivityEx(clazz, null);
    }

    public void startActivityEx(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // With a null bundle no extras are attached, which is how the single-argument overload
        // starts a plain intent.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResultEx(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /** 加载框，可在子线程调用 */
    public void showLoading() {
        runOnUiThread(() -> {
            // A finishing activity can no longer host a new dialog window, so a show that was
            // posted late is dropped.
            if (isFinishing()) {
                return;
            }
            if (mLoading == null) {
                mLoading = new Dialog(this);
                mLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mLoading.setContentView(new ProgressBar(this));
                // Outside touches are ignored, but the back key can still dismiss it because
                // cancelable is left at its default.
                mLoading.setCanceledOnTouchOutside(false);
            }
            mLoading.show();
        });
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
        });
    }

    public void showToast(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
