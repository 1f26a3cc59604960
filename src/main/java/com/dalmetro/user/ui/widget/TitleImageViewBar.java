/*
 * Title bar built in code as a FrameLayout with three children stacked in order: a full-size
 * center-cropped background image, a centered title, and a back arrow on the start edge. Setters
 * change the image, the title text and the click handler on the arrow. setTitleColor applies one
 * color to both the title and the arrow.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片背景标题栏:背景图、居中标题、左侧返回
 */
public class TitleImageViewBar extends FrameLayout {

    private final ImageView mBg;
    private final TextView mTitle;
    private final TextView mBack;

    public TitleImageViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBg = new ImageView(context);
        mBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so it draws underneath the title and the arrow.
        addView(mBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBack = new TextView(context);
        mBack.setText("‹");
        mBack.setTextSize(30);
        mBack.setGravity(Gravity.CENTER);
        // 16 dp of horizontal padding widens the tap area; at density 2 that is 32 px on each
        // side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mBack.setPadding(pad, 0, pad, 0);
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setTitleImageView(int drawableRes) {
        mBg.setImageResource(drawableRes);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(String color) {
        // Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException on an
        // unknown string.
        int c = Color.parseColor(color);
        mTitle.setTextColor(c);
        mBack.setTextColor(c);
    }

    public void setOnBackClick(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }
}
