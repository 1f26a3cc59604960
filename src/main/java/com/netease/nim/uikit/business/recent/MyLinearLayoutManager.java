/*
 * Linear layout manager that reports it cannot scroll vertically; everything else is inherited
 * unchanged.
 */
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops the RecyclerView from handling vertical drags and flings itself.
        return false;
    }
}
