/*
 * Draws one dot per ViewPager page in a centered row, coloring the current page's dot differently
 * from the rest. setViewPager attaches a listener that redraws on every page change, and
 * setDistance sets the spacing between dot centers. Nothing is drawn until a pager with an adapter
 * has been set.
 */
package com.dalmetro.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 圆点指示器
 */
public class ViewPagerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /** 相邻圆点中心间距(px) */
    private int mDistance;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistance(int distance) {
        mDistance = distance;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Radius is 4 dp, capped at half the view height so the dots fit vertically.
        float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        // Centers the row: e.g. 3 dots 20 px apart in a 100 px wide view start at 50 - 20 = 30,
        // giving centers at 30, 50 and 70.
        float start = getWidth() / 2f - mDistance * (count - 1) / 2f;
        for (int i = 0; i < count; i++) {
            // The first color marks the current page, the second all other pages.
            mPaint.setColor(i == mViewPager.getCurrentItem() ? Color.parseColor("#FF6B8B") : Color.parseColor("#DDDDDD"));
            canvas.drawCircle(start + i * mDistance, getHeight() / 2f, radius, mPaint);
        }
    }
}
