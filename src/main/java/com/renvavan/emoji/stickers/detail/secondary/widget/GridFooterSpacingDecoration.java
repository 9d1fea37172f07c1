/*
 * Applies the same three-column header-aware offsets as the primary grid and adds extra bottom
 * space to items in the last row. The number of rows is read from the adapter on the first call
 * and cached in lastRow. It is then kept for the life of this decoration, so later changes to the
 * item count do not move the footer spacing.
 */
package com.renvavan.emoji.stickers.detail.secondary.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvavan.emoji.input.R;

public class GridFooterSpacingDecoration extends RecyclerView.ItemDecoration {

    private final boolean DEBUG = false;
    private final String TAG = "";

    private final float gap;
    private final int margin;
    private final int padding;
    private final int bottomPadding;

    /**
     * -1 marks the row count as not yet computed; it is set once inside getItemOffsets.
     */
    private int lastRow = -1;

    public GridFooterSpacingDecoration(Context context) {
        Resources resources = context.getResources();
        margin = (int) resources.getDimension(R.dimen.dimen_detail_item_marge);
        padding = (int) resources.getDimension(R.dimen.dimen_detail_item_padding);
        bottomPadding = (int) resources.getDimension(R.dimen.dimen_detail_item_bottom_padding);

        gap = (margin - padding) / 3;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        // the header at position 0 gets no offsets
        if (position == 0) {
            return;
        }

        // After this shift, position counts from 0 among the items that follow the header.
        position = position - 1;

        // 3 columns
        int column = position % 3;
        if (column == 0) {
            // first column
            outRect.left = margin;
            // First-column right plus centre-column left equals twice the padding, matching the
            // centre-to-last gutter.
            outRect.right = (int) (padding - gap);
        } else if (column == 2) {
            // last column
            outRect.left = (int) (padding - gap);
            outRect.right = margin;
        } else {
            // center column
            outRect.left = (int) (padding + gap);
            outRect.right = (int) (padding + gap);
        }


        // item top, bottom
        outRect.top = padding;

        // row count of the items after the header, computed once
        if (this.lastRow == -1) {
            // The item count includes the header, so one is subtracted to count only grid items.
            int count = parent.getAdapter().getItemCount();
            count = count - 1;
            if (count > 0) {
                // This is a ceiling division by 3. For example, 8 adapter items give count 7, so
                // lastRow is 6/3+1 = 3.
                this.lastRow = (count - 1) / 3 + 1;
            } else {
                this.lastRow = 0;
            }
        }

        // The last row starts at shifted position (lastRow-1)*3. With lastRow 3 that is 6, so
        // positions 6 and up get the extra bottom padding. With lastRow 0 the bound is -3, so
        // every item qualifies.
        if (position >= (this.lastRow - 1) * 3) {
            outRect.bottom = padding + bottomPadding;
        } else {
            outRect.bottom = padding;
        }
    }
}
