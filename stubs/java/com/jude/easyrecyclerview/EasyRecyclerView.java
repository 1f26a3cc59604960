// Stand-in for EasyRecyclerView (not served by the registry): a FrameLayout holding a RecyclerView.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class EasyRecyclerView extends FrameLayout {
    private final RecyclerView mRecycler;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        // Holds only a RecyclerView. The library's view also holds progress, empty and error views
        // and a refresh layout.
        addView(mRecycler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) { mRecycler.setLayoutManager(manager); }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) { mRecycler.addItemDecoration(decoration); }

    public void setAdapter(RecyclerView.Adapter<?> adapter) { mRecycler.setAdapter(adapter); }
}
