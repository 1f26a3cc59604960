/*
 * Keeps at most one BadgeTabView child checked, acting like a RadioGroup for a LinearLayout. After
 * inflation, one shared listener is attached to every tab child. When a tab becomes checked, the
 * listener unchecks the others and then reports the checked tab's id. Tabs added after inflation
 * get no listener.
 */
package com.dalmetro.user.libdev.ui.widget.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 类似 RadioGroup：子 BadgeTabView 单选，选中变化时回调选中项 id。
 * 布局中没有选中项时默认选中第一个（不回调，页面自己加载第一个 Tab）。
 */
public class BadgeTabLayout extends LinearLayout {

    private OnCheckedChangeListener mListener;
    private boolean mUpdating = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = (button, isChecked) -> {
        // Unchecked events are ignored, and so are events raised while the loop below runs, so
        // only the newly checked tab triggers the walk.
        if (!isChecked || mUpdating) {
            return;
        }
        mUpdating = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != button && child instanceof BadgeTabView) {
                ((BadgeTabView) child).setChecked(false);
            }
        }
        // The flag is cleared before the outer listener runs, so a listener that checks another
        // tab still gets a full pass.
        mUpdating = false;
        if (mListener != null) {
            // This reports the view id; a tab without an id reports View.NO_ID.
            mListener.onCheckedChanged(this, button.getId());
        }
    };

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        BadgeTabView first = null;
        boolean anyChecked = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BadgeTabView) {
                BadgeTabView tab = (BadgeTabView) child;
                tab.setOnCheckedChangeListener(mChildListener);
                if (first == null) {
                    first = tab;
                }
                anyChecked |= tab.isChecked();
            }
        }
        // The default first tab is checked after its listener is attached, but mListener is
        // normally still unset at this point, so nothing is reported.
        if (!anyChecked && first != null) {
            first.setChecked(true);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BadgeTabLayout group, int checkedId);
    }
}
