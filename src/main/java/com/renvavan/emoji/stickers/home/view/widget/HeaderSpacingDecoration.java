/*
 * Spaces a vertical list whose position 0 is a header. The first item after the header gets a
 * larger top offset. Every later item gets the same top and bottom offset, so neighbouring items
 * sit twice that offset apart.
 */
package com.renvavan.emoji.stickers.home.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.uma.util.DisplayUtils;

public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int firstOffset;
    private final int offset;

    public HeaderSpacingDecoration(Context context) {
        // Offsets are converted once here with DisplayUtils.dpToPx from 16 and 10, then reused for
        // every item.
        firstOffset = DisplayUtils.dpToPx(context, 16.0F);
        offset = DisplayUtils.dpToPx(context, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 1) {
            outRect.set(0, firstOffset, 0, offset);
        } else if (position == 0) {
            // the header gets no offsets
        } else {
            outRect.set(0, offset, 0, offset);
        }
    }
}
