/*
 * Offsets every RecyclerView item by one density-independent pixel on its left and top edges, and
 * by nothing on its right and bottom.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.uma.util.DisplayUtils;

public class InsetDecoration extends RecyclerView.ItemDecoration {
    private int inset;

    public InsetDecoration(Context context) {
        // Converted to pixels once, from the Context given here, and reused for every item.
        inset = DisplayUtils.dpToPx(context, 1.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                       RecyclerView parent, RecyclerView.State state) {
        outRect.set(inset, inset, 0, 0);
    }
}
