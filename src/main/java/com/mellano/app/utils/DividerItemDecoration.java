/*
 * Reserves space under each item of a RecyclerView and paints the theme's list divider into it.
 * The constructor reads the drawable and converts the height from dp to pixels. getItemOffsets
 * adds that height below every item, and onDraw paints the divider across the list's padded width
 * at each visible child's bottom edge.
 */
package com.mellano.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider under every row of a vertical list. The callers' lists are all
 * vertical, so the orientation is not used; the last argument is the divider height in dp.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    private final int mHeight;

    public DividerItemDecoration(Context context, int orientation, int heightDp) {
        // The drawable is taken out before recycling, because the TypedArray must not be used
        // after recycle.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        // Example: 1 dp at density 2.75 gives 2.75, which rounds to 3 px.
        mHeight = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a theme divider nothing is drawn, but getItemOffsets still leaves the gap.
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, so the divider fills the gap that
            // getItemOffsets added.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }
}
