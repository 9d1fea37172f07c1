// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager: lays the
// items out one after another in a column (VERTICAL) or a row (HORIZONTAL) and scrolls along it.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    public int findFirstVisibleItemPosition() {
        List<RecyclerView.ViewHolder> holders = recyclerView == null ? null : recyclerView.holders();
        if (holders != null) {
            for (RecyclerView.ViewHolder holder : holders) {
                if (isVisible(recyclerView, holder.itemView)) {
                    return holder.getLayoutPosition();
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        List<RecyclerView.ViewHolder> holders = recyclerView == null ? null : recyclerView.holders();
        if (holders != null) {
            for (int i = holders.size() - 1; i >= 0; i--) {
                if (isVisible(recyclerView, holders.get(i).itemView)) {
                    return holders.get(i).getLayoutPosition();
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    int[] layoutChildren(RecyclerView rv, int width, int height) {
        final int innerWidth = width - rv.getPaddingLeft() - rv.getPaddingRight();
        final int innerHeight = height - rv.getPaddingTop() - rv.getPaddingBottom();
        int x = rv.getPaddingLeft();
        int y = rv.getPaddingTop();
        int across = 0;
        for (RecyclerView.ViewHolder holder : rv.holders()) {
            View child = holder.itemView;
            Rect insets = rv.decorInsets(child);
            rv.measureItem(child, insets, innerWidth, innerHeight);
            RecyclerView.placeItem(child, insets, x, y);
            if (orientation == VERTICAL) {
                y += RecyclerView.decoratedHeight(child, insets);
                across = Math.max(across, RecyclerView.decoratedWidth(child, insets));
            } else {
                x += RecyclerView.decoratedWidth(child, insets);
                across = Math.max(across, RecyclerView.decoratedHeight(child, insets));
            }
        }
        if (orientation == VERTICAL) {
            return new int[]{across + rv.getPaddingLeft() + rv.getPaddingRight(), y + rv.getPaddingBottom()};
        }
        return new int[]{x + rv.getPaddingRight(), across + rv.getPaddingTop() + rv.getPaddingBottom()};
    }
}
