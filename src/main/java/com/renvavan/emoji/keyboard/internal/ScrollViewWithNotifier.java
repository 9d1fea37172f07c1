/*
 * A ScrollView that reports every scroll and overscroll callback to one listener after the
 * framework has handled it. It starts with a shared no-op listener so the callbacks need no null
 * check, and setScrollListener replaces that listener.
 */
package com.renvavan.emoji.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithNotifier extends ScrollView {
    private ScrollListener mScrollListener;
    /**
     * Stateless, so one instance serves every view.
     */
    private static final ScrollListener DUMMY_LISTENER = new ScrollListener() {
        @Override
        public void onContentScrolled(int l, int t, int oldl, int oldt) {}
        @Override
        public void onContentOverScrolled(int scrollX, int scrollY,
                boolean clampedX, boolean clampedY) {}
    };

    public interface ScrollListener {
        public void onContentScrolled(int left, int top, int oldLeft, int oldTop);

        public void onContentOverScrolled(
                int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public ScrollViewWithNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollListener = DUMMY_LISTENER;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Superclass first, so the listener runs after the view's own handling.
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollListener.onContentScrolled(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
            boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        mScrollListener.onContentOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Passing null makes later scroll callbacks throw.
     */
    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }
}
