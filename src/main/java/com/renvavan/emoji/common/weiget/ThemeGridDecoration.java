/*
 * Spaces the items of a two-column theme grid. Adapter positions 0 and 3 and the last item get no
 * offsets. Every other position is renumbered without those two, and then even numbers get a right
 * margin and odd numbers a left margin, so the two cells of a pair sit one margin apart on each
 * side of the gap.
 */
package com.renvavan.emoji.common.weiget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;

public class ThemeGridDecoration extends RecyclerView.ItemDecoration {
    /**
     * The margin is read once, when the decoration is created.
     */
    private final int margin = (int)ResourceUtils.getDimension(R.dimen.home_theme_item_margin);

    @Override
    public void getItemOffsets(Rect outRect, View view,
                       RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions 0 and 3 and the last item get no offsets, so they fill the full width; the
        // adapter must be set on the RecyclerView.
        if( position == 0 || position == 3
                || parent.getAdapter().getItemCount() -1 == position) {
            return;
        }

        // The renumbering removes positions 0 and 3: 1 becomes 0 (right margin), 2 becomes 1 (left
        // margin), 4 becomes 2 (right margin), and 5 becomes 3 (left margin).
        position --;
        if(position >= 3) {
            position --;
        }

        if( position % 2 == 0) {
            outRect.set(0, 0, margin, 0);
        } else {
            outRect.set(margin, 0, 0,0);
        }
    }
}
