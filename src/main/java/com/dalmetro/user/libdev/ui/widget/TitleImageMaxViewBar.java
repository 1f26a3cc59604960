/*
 * Builds a title bar in code: a padded back glyph pinned to the start edge and a bold title
 * centered in the whole bar, not in the space beside the back glyph. Callers set the text, the
 * color and the back click handler after construction; no XML attributes are read.
 */
package com.dalmetro.user.libdev.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：返回 + 居中大标题
 */
public class TitleImageMaxViewBar extends RelativeLayout {

    private final TextView mBack;
    private final TextView mTitle;

    public TitleImageMaxViewBar(Context context) {
        this(context, null);
    }

    public TitleImageMaxViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 12dp unit drives both the back glyph's padding and the bar's minimum height of four
        // units, i.e. 48dp, or 144px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(pad * 4);

        mBack = new TextView(context);
        mBack.setText("〈");
        mBack.setTextSize(20);
        mBack.setTextColor(Color.parseColor("#333333"));
        mBack.setPadding(pad, pad, pad, pad);
        LayoutParams back = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        back.addRule(ALIGN_PARENT_START);
        back.addRule(CENTER_VERTICAL);
        addView(mBack, back);

        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setTextColor(Color.parseColor("#333333"));
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(mTitle, title);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * @param color 如 "#333333"
     */
    public void setTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        mTitle.setTextColor(Color.parseColor(color));
    }

    /**
     * The listener goes on the back glyph only, not on the whole bar.
     */
    public void setOnBackClick(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }
}
