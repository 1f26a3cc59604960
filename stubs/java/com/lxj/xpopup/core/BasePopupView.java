// Stand-in for XPopup's BasePopupView (not served by the registry): a FrameLayout holding the impl layout, shown in an android Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    int gravity = Gravity.CENTER;
    float widthRatio = 1f; // 窗口宽度/屏幕宽度
    private XPopupCallback callback;
    private boolean requestFocus = true, autoOpenSoftInput;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Set by XPopup.Builder. */
    public void setOptions(XPopupCallback callback, boolean requestFocus, boolean autoOpenSoftInput) {
        this.callback = callback;
        this.requestFocus = requestFocus;
        this.autoOpenSoftInput = autoOpenSoftInput;
    }

    protected abstract int getImplLayoutId();

    /** Inflates the impl layout into this view, centred horizontally. */
    protected void initPopupContent() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
    }

    protected void onCreate() {
    }

    /** The first show inflates the content, calls onCreate() and the callback's onCreated(). */
    public BasePopupView show() {
        if (dialog == null) {
            initPopupContent();
            onCreate();
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(d -> {
                if (callback != null) callback.onDismiss();
            });
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (autoOpenSoftInput) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            if (callback != null) callback.onCreated();
        }
        // The dialog appears at once, without the show and dismiss animations that XPopup plays.
        // The callback hears only onCreated, on the first show, and onDismiss.
        dialog.show();
        if (requestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
