// Stand-in for the Android support library's android.support.v7.widget.RecyclerView: at layout time it
// creates a holder per item (by view type) through its Adapter, binds every position and lets its
// LayoutManager measure and place the children (with the item decorations' offsets); it scrolls along
// the layout manager's axis by touch or scrollToPosition and tells its scroll listeners. Adapter
// notifications rebind. Holders are reused by view type across rebinds; there is no recycling pool.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    private ItemAnimator itemAnimator = new DefaultItemAnimator();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Map<View, ViewHolder> holderByView = new HashMap<>();
    private final State state = new State();
    private final Rect tmpRect = new Rect();
    private boolean dataChanged;
    private int pendingScrollPosition = NO_POSITION;
    private int contentWidth;
    private int contentHeight;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        removeAllHolders();
        markDataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            if (layout.recyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.recyclerView);
            }
            layout.recyclerView = this;
        }
        removeAllHolders();
        markDataChanged();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        if (!dataChanged && !isLayoutRequested() && getWidth() > 0) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != null && child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return holderByView.get(child);
    }

    // ---- data ----

    void markDataChanged() {
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    void onItemRangeChanged(int positionStart, int itemCount) {
        if (dataChanged || adapter == null) {
            markDataChanged();
            return;
        }
        for (int position = positionStart; position < positionStart + itemCount; position++) {
            if (position < 0 || position >= holders.size()) {
                continue;
            }
            ViewHolder holder = holders.get(position);
            if (adapter.getItemViewType(position) != holder.itemViewType) {
                markDataChanged();
                return;
            }
            adapter.onBindViewHolder(holder, position);
        }
        requestLayout();
        invalidate();
    }

    private void removeAllHolders() {
        for (ViewHolder holder : holders) {
            holder.owner = null;
            holder.position = NO_POSITION;
        }
        holders.clear();
        holderByView.clear();
        removeAllViews();
    }

    /** Creates (or reuses by view type) and binds a holder for every adapter position. */
    private void fill() {
        dataChanged = false;
        Map<Integer, ArrayDeque<ViewHolder>> scrap = new HashMap<>();
        for (ViewHolder holder : holders) {
            ArrayDeque<ViewHolder> list = scrap.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayDeque<>();
                scrap.put(holder.itemViewType, list);
            }
            list.add(holder);
            holder.owner = null;
            holder.position = NO_POSITION;
        }
        holders.clear();
        holderByView.clear();
        removeAllViewsInLayout();
        if (adapter == null || layout == null) {
            state.itemCount = 0;
            return;
        }
        final int count = adapter.getItemCount();
        state.itemCount = count;
        for (int position = 0; position < count; position++) {
            final int type = adapter.getItemViewType(position);
            ArrayDeque<ViewHolder> list = scrap.get(type);
            ViewHolder holder = list != null ? list.poll() : null;
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            holder.position = position;
            holder.owner = this;
            adapter.onBindViewHolder(holder, position);
            View child = holder.itemView;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(lp)) {
                lp = generateLayoutParams(lp);
            }
            addViewInLayout(child, -1, lp, true);
            holders.add(holder);
            holderByView.put(child, holder);
        }
    }

    // ---- layout ----

    Rect decorInsets(View child) {
        Rect insets = new Rect();
        for (ItemDecoration decoration : decorations) {
            tmpRect.set(0, 0, 0, 0);
            decoration.getItemOffsets(tmpRect, child, this, state);
            insets.left += tmpRect.left;
            insets.top += tmpRect.top;
            insets.right += tmpRect.right;
            insets.bottom += tmpRect.bottom;
        }
        return insets;
    }

    static int itemSpec(int parentSize, int used, int childDimension, boolean scrollAxis) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        final int available = Math.max(0, parentSize - used);
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return scrollAxis ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
    }

    /** Measures an item for a cell; a cell side along a scrolling axis lets wrap_content grow. */
    void measureItem(View child, Rect insets, int cellWidth, int cellHeight) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(
                itemSpec(cellWidth, insets.left + insets.right + marginLeft(lp) + marginRight(lp),
                        lp.width, layout.canScrollHorizontally()),
                itemSpec(cellHeight, insets.top + insets.bottom + marginTop(lp) + marginBottom(lp),
                        lp.height, layout.canScrollVertically()));
    }

    /** Places an item whose decorated box starts at (left, top); returns nothing. */
    static void placeItem(View child, Rect insets, int left, int top) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int l = left + insets.left + marginLeft(lp);
        final int t = top + insets.top + marginTop(lp);
        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
    }

    static int decoratedWidth(View child, Rect insets) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return child.getMeasuredWidth() + insets.left + insets.right + marginLeft(lp) + marginRight(lp);
    }

    static int decoratedHeight(View child, Rect insets) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return child.getMeasuredHeight() + insets.top + insets.bottom + marginTop(lp) + marginBottom(lp);
    }

    private static int marginLeft(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).leftMargin : 0;
    }

    private static int marginTop(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin : 0;
    }

    private static int marginRight(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).rightMargin : 0;
    }

    private static int marginBottom(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).bottomMargin : 0;
    }

    List<ViewHolder> holders() {
        return holders;
    }

    private void layoutItems(int width, int height) {
        int[] extent = layout.layoutChildren(this, width, height);
        contentWidth = extent[0];
        contentHeight = extent[1];
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            return;
        }
        if (dataChanged) {
            fill();
        }
        final int width = widthMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthSpec);
        final int height = heightMode == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightSpec);
        layoutItems(width, height);
        setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        final boolean refilled = dataChanged;
        if (dataChanged) {
            fill();
        }
        layoutItems(r - l, b - t);
        applyPendingScroll();
        if (refilled) {
            dispatchOnScrolled(0, 0);
        }
    }

    private void applyPendingScroll() {
        if (pendingScrollPosition != NO_POSITION && pendingScrollPosition < holders.size()) {
            View child = holders.get(pendingScrollPosition).itemView;
            if (layout.canScrollVertically()) {
                if (child.getTop() < getScrollY()) {
                    scrollTo(getScrollX(), child.getTop());
                } else if (child.getBottom() > getScrollY() + getHeight()) {
                    scrollTo(getScrollX(), child.getBottom() - getHeight());
                }
            } else if (layout.canScrollHorizontally()) {
                if (child.getLeft() < getScrollX()) {
                    scrollTo(child.getLeft(), getScrollY());
                } else if (child.getRight() > getScrollX() + getWidth()) {
                    scrollTo(child.getRight() - getWidth(), getScrollY());
                }
            }
        }
        pendingScrollPosition = NO_POSITION;
        scrollTo(clamp(getScrollX(), maxScrollX()), clamp(getScrollY(), maxScrollY()));
    }

    private int maxScrollX() {
        return layout != null && layout.canScrollHorizontally() ? Math.max(0, contentWidth - getWidth()) : 0;
    }

    private int maxScrollY() {
        return layout != null && layout.canScrollVertically() ? Math.max(0, contentHeight - getHeight()) : 0;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    // ---- scrolling ----

    private void scrollByInternal(int dx, int dy) {
        final int x = clamp(getScrollX() + dx, maxScrollX());
        final int y = clamp(getScrollY() + dy, maxScrollY());
        final int movedX = x - getScrollX();
        final int movedY = y - getScrollY();
        if (movedX != 0 || movedY != 0) {
            scrollTo(x, y);
            dispatchOnScrolled(movedX, movedY);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    private boolean checkStartDrag(MotionEvent ev) {
        final float dx = Math.abs(ev.getX() - downX);
        final float dy = Math.abs(ev.getY() - downY);
        final boolean vertical = layout.canScrollVertically() && dy > touchSlop && dy > dx;
        final boolean horizontal = layout.canScrollHorizontally() && dx > touchSlop && dx > dy;
        if (vertical || horizontal) {
            dragging = true;
            lastX = ev.getX();
            lastY = ev.getY();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (layout == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (layout == null || !(layout.canScrollVertically() || layout.canScrollHorizontally())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    final int dx = layout.canScrollHorizontally() ? (int) (lastX - ev.getX()) : 0;
                    final int dy = layout.canScrollVertically() ? (int) (lastY - ev.getY()) : 0;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    scrollByInternal(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, state);
        }
    }

    // ---- layout params come from the LayoutManager ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (layout == null) {
            throw new IllegalStateException("RecyclerView has no LayoutManager");
        }
        return layout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (layout == null) {
            throw new IllegalStateException("RecyclerView has no LayoutManager");
        }
        return layout.generateLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (layout == null) {
            throw new IllegalStateException("RecyclerView has no LayoutManager");
        }
        return layout.generateLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && layout != null && layout.checkLayoutParams((LayoutParams) p);
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>(1);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.markDataChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.onItemRangeChanged(position, 1);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return owner == null ? NO_POSITION : position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof MarginLayoutParams) {
                return new LayoutParams((MarginLayoutParams) lp);
            }
            return new LayoutParams(lp);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getItemCount() {
            final Adapter a = recyclerView != null ? recyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        /** Measures and places every child; returns the content size {width, height}. */
        abstract int[] layoutChildren(RecyclerView rv, int width, int height);

        /** True when the child shows (partly) inside the list's visible area. */
        static boolean isVisible(RecyclerView rv, View child) {
            return child.getRight() > rv.getScrollX() && child.getLeft() < rv.getScrollX() + rv.getWidth()
                    && child.getBottom() > rv.getScrollY() && child.getTop() < rv.getScrollY() + rv.getHeight();
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
        int itemCount;
    }

    public abstract static class ItemAnimator {
    }
}
