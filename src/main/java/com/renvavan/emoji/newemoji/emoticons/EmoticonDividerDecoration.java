/*
 * Draws faint one-pixel dividers under a RecyclerView's items. onDraw first draws a leading
 * vertical line at the left edge and one vertical line after each child's right margin. It then
 * draws one horizontal line below each child's bottom margin, spanning the padded width. A single
 * ColorDrawable draws every line, and its bounds are reset before each draw.
 */
package com.renvavan.emoji.newemoji.emoticons;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmoticonDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Shared by every line drawn; setBounds is called before each draw, so no line inherits
     * another's position.
     */
    private Drawable dividerDrawable;
    /**
     * Thickness in pixels for both vertical and horizontal lines.
     */
    private int dividerSize = 1;

    EmoticonDividerDecoration(int dividerColor) {
        dividerDrawable = new ColorDrawable(dividerColor);
        // Alpha 0x33 out of 255 is about 20% opacity, so the line is a faint tint of the given
        // color.
        dividerDrawable.setAlpha(0x33);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDraw puts the lines beneath the item views, so a child drawn over a line
        // hides it.
        super.onDraw(c, parent, state);
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        int top = recyclerView.getPaddingTop();
        int startX = dividerSize;
        // This leading line covers x 0 to 1 over the padded height, closing the left edge that the
        // per-child lines, drawn at right edges, never reach.
        dividerDrawable.setBounds(0, top, startX, recyclerView.getHeight() - recyclerView.getPaddingBottom());
        dividerDrawable.draw(canvas);

        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child's top is shifted down by the top padding: with paddingTop 8 and child top
            // 100, the line starts at 108.
            int childTop = child.getTop() + top;
            int childBottom = childTop + child.getHeight();
            // With a child right edge of 120, rightMargin 4 and dividerSize 1, the line covers x
            // 124 to 125.
            startX = child.getRight() + params.rightMargin;
            int endX = startX + dividerSize;
            dividerDrawable.setBounds(startX, childTop, endX, childBottom);
            dividerDrawable.draw(canvas);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView recyclerView) {
        int top;
        int bottom;
        int left = recyclerView.getPaddingLeft();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the bottom margin: bottom 300 plus bottomMargin 2 gives a
            // line from y 302 to 303.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerSize;

            if (-1 != top) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
        }
    }
}
