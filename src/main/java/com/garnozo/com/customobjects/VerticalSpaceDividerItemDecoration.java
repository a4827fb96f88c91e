/*
 * Sets only the bottom offset of each item; the other sides stay at the zero RecyclerView starts
 * from, and nothing is drawn, so the gap shows the list's background.
 */
package com.garnozo.com.customobjects;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given number of pixels of empty space below each item.
 */
public class VerticalSpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public VerticalSpaceDividerItemDecoration(int spacePx) {
        this.mVerticalSpaceHeight = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, the last one included, so the list also ends with a gap.
        outRect.bottom = mVerticalSpaceHeight;
    }
}
