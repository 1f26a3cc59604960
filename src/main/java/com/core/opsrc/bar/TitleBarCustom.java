/*
 * RelativeLayout that builds three text views in code: a left back label, a centred title and a
 * right label, all vertically centred and all sending clicks to this view's onClick. onClick
 * compares the clicked view by identity and forwards to the registered OnTitleBarListener. While
 * no listener is set, clicks do nothing.
 */
package com.core.opsrc.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回，中间标题，右侧文字
 */
public class TitleBarCustom extends RelativeLayout implements View.OnClickListener {
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBarCustom(Context context) {
        this(context, null);
    }

    public TitleBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 48dp minimum keeps the bar's height even when every label is empty.
        setMinimumHeight(dp(48));
        mLeftView = addText("‹ 返回", ALIGN_PARENT_START);
        mTitleView = addText("", CENTER_IN_PARENT);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The right label starts empty, so until text is set it is only as wide as its padding but
        // still clickable.
        mRightView = addText("", ALIGN_PARENT_END);
    }

    private TextView addText(String text, int rule) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        // The 15dp horizontal padding widens each label's touch area beyond its text.
        view.setPadding(dp(15), 0, dp(15), 0);
        view.setOnClickListener(this);
        // wrap_content: match_parent children make a wrap_content RelativeLayout fill its parent
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
        return view;
    }

    private int dp(int value) {
        // Truncates rather than rounds; for example, 15dp at density 2.75 is 41.25 and becomes
        // 41px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }
}
