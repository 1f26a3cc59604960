/*
 * A radio-style tab with no button circle, whose text turns pink when checked, drawn with an
 * optional red badge on top. mBadge picks the badge: a negative value hides it, zero draws a small
 * dot, and a positive value draws a circle with the count. showBadge and hideBadge set the value
 * and redraw.
 */
package com.dalmetro.user.libdev.ui.widget.badge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 底部 Tab，右上角可显示红色未读数（0 时为小红点）
 */
public class BadgeTabView extends AppCompatRadioButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /** -1 不显示 */
    private int mBadge = -1;

    public BadgeTabView(Context context) {
        this(context, null);
    }

    public BadgeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setButtonDrawable((Drawable) null);
        setGravity(Gravity.CENTER);
        // 选中项高亮
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{0xFFFF6B81, 0xFF999999}));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(10 * mDensity);
    }

    public void showBadge(int count) {
        mBadge = count;
        invalidate();
    }

    public void hideBadge() {
        mBadge = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadge < 0) {
            return;
        }
        // At density 3 the dot radius is 12px and the count circle 24px; the center sits 42px
        // right of the tab's middle, and the circle's top is 6px below the view top.
        float radius = (mBadge == 0 ? 4 : 8) * mDensity;
        float cx = getWidth() / 2f + 14 * mDensity;
        float cy = radius + 2 * mDensity;
        mPaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mBadge > 0) {
            mPaint.setColor(Color.WHITE);
            // Counts over 99 show as 99+ so the text stays near the fixed circle size.
            String text = mBadge > 99 ? "99+" : String.valueOf(mBadge);
            // Ascent is negative, so shifting by half of descent plus ascent centers the glyphs
            // vertically on cy.
            canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
