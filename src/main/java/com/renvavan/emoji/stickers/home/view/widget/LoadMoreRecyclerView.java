/*
 * RecyclerView that calls a listener when a downward scroll reaches the last adapter position,
 * which is the footer while auto-load is on. setLoadMoreAdapter installs the adapter and turns
 * auto-load on, which shows the footer. The loadingMore flag is set when the listener fires and
 * blocks further calls. It stays set until the caller clears it with setLoadingMore(false) or
 * resetLoadMore.
 */
package com.renvavan.emoji.stickers.home.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends RecyclerView {
    private boolean autoLoadEnabled = false;
    private boolean loadingMore;

    private LoadMoreAdapter loadMoreAdapter;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        // One listener is attached from each constructor, so every instance checks scroll events,
        // whichever way it is built.
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A load is started only on downward scrolls (dy > 0), with a listener present,
                // auto-load on and no load already in progress.
                if (loadMoreListener != null && autoLoadEnabled && !loadingMore && dy > 0) {
                    int position = getLastVisiblePosition();
                    // This compares against the adapter's full count, including the footer. With
                    // 20 content items and the footer shown, the count is 21, so a load starts
                    // when position 20 is visible.
                    if (loadMoreAdapter != null && position + 1 == loadMoreAdapter.getItemCount()) {
                        // The flag is set before the callback so scroll events that arrive during
                        // the load do not start it again.
                        setLoadingMore(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setLoadMoreAdapter(LoadMoreAdapter loadMoreAdapter) {
        this.loadMoreAdapter = loadMoreAdapter;
        setAdapter(this.loadMoreAdapter);
        setAutoLoadMoreEnable(true);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Finds the last visible adapter position in a way that suits the installed layout manager.
     */
    private int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            // A staggered grid reports one last position per span, and the largest of them is
            // taken.
            lastPositions = layoutManager.findLastVisibleItemPositions(lastPositions);
            position = maxOf(lastPositions);
        } else {
            // For other layout managers the last adapter index is assumed visible, so any downward
            // scroll passes the check.
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private int maxOf(int[] nums) {
        // Starting from Integer.MIN_VALUE means an empty array returns that value.
        int max = Integer.MIN_VALUE;
        for (int n : nums) {
            max = Math.max(max, n);
        }
        return max;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadEnabled = enable;
        if (loadMoreAdapter != null) {
            if (enable) {
                loadMoreAdapter.showFooter();
            } else {
                loadMoreAdapter.hideFooter();
            }
            // A full data-set change is signalled because showing or hiding the footer changes
            // getItemCount by one.
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns auto-load on or off as given and clears loadingMore so the next qualifying scroll can
     * fire again.
     */
    public void resetLoadMore(boolean isReset) {
        setAutoLoadMoreEnable(isReset);
        loadingMore = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
