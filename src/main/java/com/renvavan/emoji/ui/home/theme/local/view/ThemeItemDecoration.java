/*
 * Adds horizontal spacing to grid items so each column gets a gap on its inner side, with the
 * pattern shifted by the custom theme count the adapter reports.
 */
package com.renvavan.emoji.ui.home.theme.local.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.home.theme.local.adapter.ThemeAdapter;

public class ThemeItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final ThemeAdapter adapter;

    public ThemeItemDecoration( ThemeAdapter adapter ){
        this.adapter = adapter;
        this.spacing = (int) ResourceUtils.getDimension( R.dimen.home_theme_item_margin );
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state ) {
        // Position 0 never gets an offset. With no custom themes, even positions get left spacing
        // and odd ones right. With 2 custom themes, secondPos is 3: positions 1 and 3 get none, 2
        // gets right spacing, 4 gets left and 5 gets right.
        int pos = parent.getChildAdapterPosition( view );
        if( pos == 0 ) return;

        if( adapter.getCustomCount() == 0 ) {
            if ((pos ) % 2 == 0) {
                outRect.set(spacing, 0, 0, 0);
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        } else {
            int secondPos = adapter.getCustomCount() + 1;
            if( pos > secondPos ) {
                if( (pos - secondPos) % 2 == 0 ){
                    outRect.set(0, 0, spacing, 0);
                } else{
                    outRect.set(spacing, 0, 0, 0);
                }
            } else if( pos == 1 || pos == secondPos ) {
                // 这两个位置不留间距
            } else{
                if( (pos - 1) % 2 == 0 ){
                    outRect.set(spacing, 0, 0, 0);
                } else{
                    outRect.set(0, 0, spacing, 0);
                }
            }
        }
    }

}
