/*
 * Sets spacing for a three-column grid whose adapter position 0 is a header that gets no offsets.
 * Every other item's column is found from its position after the header. Offsets are chosen so the
 * space between neighbouring items is always twice the padding. For example, margin 12 and padding
 * 6 give gap 2 and widths 12+4, 8+8 and 4+12, so each column loses 16 pixels.
 */
package com.renvavan.emoji.stickers.detail.primary.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvavan.emoji.input.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final boolean DEBUG = false;
    private final String TAG = "";

    private final float gap;
    private final int margin;
    private final int padding;

    public GridSpacingDecoration(Context context) {
        Resources resources = context.getResources();
        margin = (int) resources.getDimension(R.dimen.dimen_detail_item_marge);
        padding = (int) resources.getDimension(R.dimen.dimen_detail_item_padding);

        // Both operands are ints, so this divides as an integer and drops any remainder before it
        // is stored as a float.
        gap = (margin - padding) / 3;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position
        // the header at position 0 gets no offsets
        if (position == 0) {
            return;
        }

        // Shifts past the header so the first item after it lands in column 0.
        position = position - 1;

        // 3 columns
        int column = position % 3;
        if (column == 0) {
            // first column
            outRect.left = margin;
            // Inner edges use padding minus gap here and padding plus gap in the centre column, so
            // each shared gutter sums to twice the padding.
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
        outRect.bottom = padding;
    }
}
