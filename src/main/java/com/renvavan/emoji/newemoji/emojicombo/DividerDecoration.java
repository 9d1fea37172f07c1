/*
 * Draws translucent dividers over a RecyclerView. It draws one leading vertical line at the left
 * edge, a vertical line after each child's right margin, and horizontal lines under selected
 * children. onDraw runs both passes on every frame. setFillHeight switches both passes between
 * parent-sized and child-sized extents.
 */
package com.renvavan.emoji.newemoji.emojicombo;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Thickness in pixels of every divider line, fixed at one.
     */
    private int dividerSize = 1;
    private boolean fillHeight;

    DividerDecoration(int colour) {
        divider = new ColorDrawable(colour);
        // Alpha 51 out of 255 draws the colour at about 20% opacity.
        divider.setAlpha(51);
    }

    /**
     * Whether vertical dividers span the parent height and horizontal dividers sit at
     * the bottom of the parent, or both follow each child.
     *
     * @param fill If true, dividers use the parent height, otherwise the child bounds.
     */
    void setFillHeight(boolean fill) {
        this.fillHeight = fill;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        drawVerticalDividers(canvas, parent);
        drawHorizontalDividers(canvas, parent);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int top = parent.getPaddingTop();
        int bottom;

        // Leading divider along the left edge, spanning the padded parent height.
        divider.setBounds(0, top, dividerSize, parent.getHeight() - parent.getPaddingBottom());
        divider.draw(canvas);

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int childTop = child.getTop() + top;
            // With fillHeight, the line runs one full parent height down from the child's padded
            // top; otherwise it runs only the child's height.
            bottom = childTop + (fillHeight ? parent.getHeight() : child.getHeight());
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            divider.setBounds(left, childTop, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int x = parent.getPaddingLeft();
        // This is the right bound of the line, not a length: the parent width minus its right
        // padding.
        int width = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Skips even indices except the last child. With five children, lines are drawn under
            // children 1, 3 and 4.
            if (i != childCount - 1 && i % 2 == 0) {
                continue;
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int y;
            if (fillHeight) {
                // In fill mode every drawn line sits at the parent's bottom edge, so all of them
                // land on the same y.
                y = parent.getHeight() - dividerSize;
            } else {
                y = child.getBottom() + params.bottomMargin;
            }
            int height = y + dividerSize;
            if (-1 != y) {
                divider.setBounds(x, y, width, height);
                divider.draw(canvas);
            }
        }
    }
}
