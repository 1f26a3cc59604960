/*
 * Shows one loading dialog at a time: a dialog with no title and a transparent background that
 * holds a ProgressBar. The singleton keeps a reference so hide can dismiss it.
 */
package com.dalmetro.user.libdev.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中小弹窗
 */
public class LoadAnimUtils {

    private static final LoadAnimUtils INSTANCE = new LoadAnimUtils();
    private Dialog mDialog;

    public static LoadAnimUtils geInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // Dismisses any earlier dialog first, so repeated show calls never stack dialogs.
        hide();
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(activity));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call to hide does nothing.
        mDialog = null;
    }
}
