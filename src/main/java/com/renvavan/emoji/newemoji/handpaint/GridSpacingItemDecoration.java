/*
 * Sets the horizontal and vertical insets of each cell in a four-column RecyclerView grid. A
 * cell's column comes from its adapter position modulo 4, and the outer and inner insets mirror
 * each other so every column gets the same total.
 */
package com.renvavan.emoji.newemoji.handpaint;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.uma.util.DisplayUtils;

/**
 * Describe: 布局间距处理
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Edge gap for the first and last columns; it pairs with narrowSpacing so each of those
     * columns gets 28 + 4 = 32 dp in all.
     */
    private final int outerSpacing;
    private final int innerWideSpacing;
    private final int middleSpacing;
    private final int narrowSpacing;
    private final int verticalSpacing;

    /**
     * The sizes are given in dp and turned into pixels once, here, through DisplayUtils.dpToPx.
     */
    public GridSpacingItemDecoration(Context context) {
        outerSpacing = DisplayUtils.dpToPx(context, 28);
        innerWideSpacing = DisplayUtils.dpToPx(context, 20);
        middleSpacing = DisplayUtils.dpToPx(context, 12);
        narrowSpacing = DisplayUtils.dpToPx(context, 4);
        verticalSpacing = DisplayUtils.dpToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column within the row, for example position 6 gives 2: left 12 dp and right 20 dp. A
        // view with no adapter position (-1) gives -1 here, so left and right stay as they were.
        int index = position % 4;
        if (index == 0) {
            outRect.left = outerSpacing;
            outRect.right = narrowSpacing;
        } else if (index == 1) {
            outRect.left = innerWideSpacing;
            outRect.right = middleSpacing;
        } else if (index == 2) {
            outRect.left = middleSpacing;
            outRect.right = innerWideSpacing;
        } else if (index == 3) {
            outRect.left = narrowSpacing;
            outRect.right = outerSpacing;
        }
        // The 8 dp top plus the 4 dp bottom make the 12 dp that the item holder takes off its
        // height.
        outRect.top = verticalSpacing;
        outRect.bottom = narrowSpacing;
    }

}
