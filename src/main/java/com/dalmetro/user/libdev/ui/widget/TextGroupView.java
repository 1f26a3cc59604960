/*
 * Builds a one-row layout from XML attributes: a fixed left title, then either a read-only right
 * text or a borderless single-line input that fills the remaining width. The constructor reads the
 * three tgv attributes and creates all three children. It then hides whichever of the right text
 * or the input does not apply, so both child fields are always set and every getter can be called
 * in either mode.
 */
package com.dalmetro.user.libdev.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmetro.user.libdev.R;

/**
 * 一行：左边标题，右边文字或输入框（tgv_editable，右文字作提示）
 */
public class TextGroupView extends LinearLayout {

    private final TextView mLeft;
    private final EditText mEdit;
    private final TextView mRight;

    public TextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextGroupView);
        String left = a.getString(R.styleable.TextGroupView_tgv_left_text);
        String right = a.getString(R.styleable.TextGroupView_tgv_right_text);
        boolean editable = a.getBoolean(R.styleable.TextGroupView_tgv_editable, false);
        // The attribute values are copied out before recycling, because the TypedArray must not be
        // read after recycle.
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The minimum row height is 48dp converted to pixels, e.g. 144px at density 3.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));

        mLeft = new TextView(context);
        mLeft.setText(left);
        mLeft.setTextSize(15);
        mLeft.setTextColor(Color.parseColor("#333333"));
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEdit = new EditText(context);
        mEdit.setBackground(null);
        mEdit.setSingleLine();
        mEdit.setTextSize(15);
        mEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // In editable mode the right text doubles as the hint; without it, the hint is the prompt
        // followed by the left title.
        mEdit.setHint(right != null ? right : "请输入" + left);
        // The input and the right text both take zero width with weight 1, so whichever stays
        // visible fills the space after the title.
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRight = new TextView(context);
        mRight.setText(right);
        mRight.setTextSize(14);
        mRight.setTextColor(Color.parseColor("#999999"));
        mRight.setGravity(Gravity.END);
        addView(mRight, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        (editable ? mRight : mEdit).setVisibility(GONE);
    }

    public void setRightText(String text) {
        mRight.setText(text);
    }

    /**
     * Returns the read-only text set by XML or setRightText; in editable mode it is not what the
     * user typed, which getEditText returns.
     */
    public String getRightText() {
        return mRight.getText().toString();
    }

    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }

    public EditText getEditView() {
        return mEdit;
    }

    public String getEditText() {
        return mEdit.getText().toString();
    }
}
