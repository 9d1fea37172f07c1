/*
 * Sets item insets in a RecyclerView of themes from two dimension resources, switching sides by
 * position parity and leaving the first item without insets.
 */
package com.renvavan.emoji.themenable.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.adapter.ThemeEnableAdapter;

public class ThemeSpacingDecoration extends RecyclerView.ItemDecoration{
    private ThemeEnableAdapter adapter;

    /**
     * Wider inset, placed on the right of even positions and on the left of odd ones.
     */
    private int paddingPx;
    /**
     * Narrow inset used on top, on bottom and on the remaining side.
     */
    private int depthPx;

    public ThemeSpacingDecoration(ThemeEnableAdapter adapter){
        this.adapter = adapter;
        paddingPx = (int) ResourceUtils.getDimension(R.dimen.c_padding);
        depthPx = (int) ResourceUtils.getDimension(R.dimen.c_depth_z_2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, itemView, parent, state);

        int position = parent.getChildAdapterPosition(itemView);  // item position

        int adPosition = adapter.getAdPosition();

        // Position 0 keeps the zero insets left by the superclass.
        if (position == 0) {
            return;
        }

        // The same parity rule applies whether no ad position is set (-1) or the item lies before
        // or after it. Position 4 gets depth on the left and padding on the right; position 5 gets
        // padding on the left and depth on the right.
        if(adPosition == -1){
            if (position % 2 == 0) {
                outRect.set(depthPx, depthPx, paddingPx, depthPx);
            } else {
                outRect.set(paddingPx, depthPx, depthPx, depthPx);
            }
            return;
        }

        if(position < adPosition){
            if (position % 2 == 0) {
                outRect.set(depthPx, depthPx, paddingPx, depthPx);
            } else {
                outRect.set(paddingPx, depthPx, depthPx, depthPx);
            }
        } else {
            if (position % 2 == 0) {
                outRect.set(depthPx, depthPx, paddingPx, depthPx);
            } else {
                outRect.set(paddingPx, depthPx, depthPx, depthPx);
            }
        }
    }
}
