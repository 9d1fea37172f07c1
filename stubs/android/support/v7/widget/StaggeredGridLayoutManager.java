// Stand-in for the Android support library's android.support.v7.widget.StaggeredGridLayoutManager: a
// vertical layout of spanCount columns where each item goes to the shortest column, and a full-span
// item goes below all columns across the whole width.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return findVisible(into, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return findVisible(into, false);
    }

    private int[] findVisible(int[] into, boolean first) {
        if (into == null) {
            into = new int[spanCount];
        } else if (into.length < spanCount) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count."
                    + " Expected:" + spanCount + ", array size:" + into.length);
        }
        for (int span = 0; span < spanCount; span++) {
            into[span] = RecyclerView.NO_POSITION;
        }
        List<RecyclerView.ViewHolder> holders = recyclerView == null ? null : recyclerView.holders();
        if (holders == null) {
            return into;
        }
        for (int k = 0; k < holders.size(); k++) {
            RecyclerView.ViewHolder holder = holders.get(first ? k : holders.size() - 1 - k);
            View child = holder.itemView;
            if (!isVisible(recyclerView, child)) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
            for (int span = 0; span < spanCount; span++) {
                boolean inSpan = lp == null || lp.fullSpan || lp.spanIndex == span;
                if (inSpan && into[span] == RecyclerView.NO_POSITION) {
                    into[span] = holder.getLayoutPosition();
                }
            }
        }
        return into;
    }

    @Override
    int[] layoutChildren(RecyclerView rv, int width, int height) {
        final int innerWidth = width - rv.getPaddingLeft() - rv.getPaddingRight();
        final int innerHeight = height - rv.getPaddingTop() - rv.getPaddingBottom();
        final int[] bottoms = new int[spanCount];
        for (int span = 0; span < spanCount; span++) {
            bottoms[span] = rv.getPaddingTop();
        }
        for (RecyclerView.ViewHolder holder : rv.holders()) {
            View child = holder.itemView;
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
            Rect insets = rv.decorInsets(child);
            if (lp != null && lp.fullSpan) {
                int top = 0;
                for (int bottom : bottoms) {
                    top = Math.max(top, bottom);
                }
                lp.spanIndex = 0;
                rv.measureItem(child, insets, innerWidth, innerHeight);
                RecyclerView.placeItem(child, insets, rv.getPaddingLeft(), top);
                final int end = top + RecyclerView.decoratedHeight(child, insets);
                for (int span = 0; span < spanCount; span++) {
                    bottoms[span] = end;
                }
            } else {
                int span = 0;
                for (int s = 1; s < spanCount; s++) {
                    if (bottoms[s] < bottoms[span]) {
                        span = s;
                    }
                }
                if (lp != null) {
                    lp.spanIndex = span;
                }
                final int left = innerWidth * span / spanCount;
                final int right = innerWidth * (span + 1) / spanCount;
                rv.measureItem(child, insets, right - left, innerHeight);
                RecyclerView.placeItem(child, insets, rv.getPaddingLeft() + left, bottoms[span]);
                bottoms[span] += RecyclerView.decoratedHeight(child, insets);
            }
        }
        int end = rv.getPaddingTop();
        for (int bottom : bottoms) {
            end = Math.max(end, bottom);
        }
        return new int[]{width, end + rv.getPaddingBottom()};
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;
        int spanIndex = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
