// Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager: a vertical
// grid of spanCount columns; each item takes the columns its SpanSizeLookup gives, an item that does
// not fit starts a new row, and the items of a row share the row's height.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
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

    @Override
    int[] layoutChildren(RecyclerView rv, int width, int height) {
        final int innerWidth = width - rv.getPaddingLeft() - rv.getPaddingRight();
        final int innerHeight = height - rv.getPaddingTop() - rv.getPaddingBottom();
        final List<RecyclerView.ViewHolder> holders = rv.holders();
        final List<View> row = new ArrayList<>();
        final List<Rect> rowInsets = new ArrayList<>();
        int y = rv.getPaddingTop();
        int i = 0;
        while (i < holders.size()) {
            row.clear();
            rowInsets.clear();
            int spanIndex = 0;
            int rowHeight = 0;
            while (i < holders.size()) {
                final int spanSize = Math.min(spanCount, Math.max(1, spanSizeLookup.getSpanSize(i)));
                if (spanIndex + spanSize > spanCount && !row.isEmpty()) {
                    break;
                }
                View child = holders.get(i).itemView;
                if (child.getLayoutParams() instanceof LayoutParams) {
                    ((LayoutParams) child.getLayoutParams()).spanIndex = spanIndex;
                    ((LayoutParams) child.getLayoutParams()).spanSize = spanSize;
                }
                Rect insets = rv.decorInsets(child);
                final int cellLeft = innerWidth * spanIndex / spanCount;
                final int cellRight = innerWidth * (spanIndex + spanSize) / spanCount;
                rv.measureItem(child, insets, cellRight - cellLeft, innerHeight);
                rowHeight = Math.max(rowHeight, RecyclerView.decoratedHeight(child, insets));
                row.add(child);
                rowInsets.add(insets);
                spanIndex += spanSize;
                i++;
            }
            for (int k = 0; k < row.size(); k++) {
                View child = row.get(k);
                Rect insets = rowInsets.get(k);
                final int decorated = RecyclerView.decoratedHeight(child, insets);
                if (decorated != rowHeight) {
                    child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(Math.max(0,
                                    child.getMeasuredHeight() + rowHeight - decorated), View.MeasureSpec.EXACTLY));
                }
                final int index = child.getLayoutParams() instanceof LayoutParams
                        ? ((LayoutParams) child.getLayoutParams()).spanIndex : k;
                RecyclerView.placeItem(child, insets, rv.getPaddingLeft() + innerWidth * index / spanCount, y);
            }
            y += rowHeight;
        }
        return new int[]{width, y + rv.getPaddingBottom()};
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int spanIndex = -1;
        int spanSize;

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
    }
}
