/*
 * Draws a horizontal line below each visible RecyclerView row, spanning the list's width inside
 * its padding. onDrawOver runs after the rows are drawn, so the line appears on top of any content
 * it overlaps.
 */
package com.garnozo.com.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnozo.com.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        // A loading error is swallowed, and mDivider then stays null.
        try {
            mDivider = context.getResources().getDrawable(R.drawable.line_seperator);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin; e.g. bottom 300, margin 8 and
            // intrinsic height 2 give bounds from 308 to 310. No space is reserved for it, so it
            // covers whatever lies in that strip.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);


        }

    }


}
