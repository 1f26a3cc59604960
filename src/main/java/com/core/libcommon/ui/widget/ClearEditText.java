/*
 * EditText that shows a clear icon in the right compound-drawable slot whenever it holds text, and
 * empties itself when that icon is tapped. A TextWatcher re-evaluates the icon after every edit,
 * and the constructor does so once for any initial text. onTouchEvent treats an ACTION_UP inside
 * the icon's horizontal band as a clear request.
 */
package com.core.libcommon.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable mClear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables needs explicit bounds, so the icon becomes a square as wide as the
        // text size; for example, a 42px text size gives 42x42.
        mClear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // toggles.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? mClear : null, d[3]);
    }

    /** 清除图标与右边缘的距离(px) */
    public void setClearRightSpace(int space) {
        // Only the right padding changes, which moves the icon and its touch band inward by that
        // many pixels.
        setPadding(getPaddingLeft(), getPaddingTop(), space, getPaddingBottom());
    }

    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The band runs from the inner edge of the total right padding (drawable included) to the
        // inner edge of the plain right padding. For example, width 300, total right padding 60
        // and right padding 10 accept x from 240 to 290.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // setText fires the watcher, which removes the icon because the length is now zero.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
