/*
 * Shows recommended themes in a two-column staggered grid that loads further pages on scroll,
 * acting as the view side of the theme contract. preInit builds a ThemePresenter, whose
 * constructor hands itself back through setPresenter. Scrolling to the end calls loadMore, and the
 * presenter answers on the UI thread through showThemes, setHasMore and updateItem. The fragment
 * also registers with its HomeActivity host and reports scroll direction to an optional
 * PositionListener. In onDestroy it releases the presenter and the adapter's ads.
 */
package com.renvavan.emoji.ui.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.base.BaseFragment;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.weiget.ThemeGridDecoration;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.stickers.home.view.widget.LoadMoreRecyclerView;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.home.adapter.ThemeListAdapter;
import com.renvavan.emoji.ui.home.callback.PositionListener;
import com.renvavan.emoji.ui.home.callback.ThemeListView;
import com.renvavan.emoji.ui.home.callback.ThemeStateItem;
import com.renvavan.emoji.ui.home.theme.ThemeContract;
import com.renvavan.emoji.ui.home.theme.ThemePresenter;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.List;

public class ThemeListFragment extends BaseFragment implements ThemeStateItem,
        ThemeListView, ThemeContract.View2 {
    private ThemeListAdapter adapter;
    private LoadMoreRecyclerView recyclerView;
    private PositionListener listener;
    /**
     * Set only through setPresenter or setThemePresenter; loadMore and the delayed dismissal check
     * it for null, while the other callers assume it is set.
     */
    private ThemeContract.Presenter presenter;
    private boolean hasLoaded;

    @Override
    public android.support.v4.app.FragmentActivity getActivity() {
        return super.getActivity();
    }

    @Override
    public void setPresenter(ThemeContract.Presenter presenter) {
        setThemePresenter(presenter);
    }

    @Override
    protected void initViews() {
        startTime = System.currentTimeMillis();

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = (LoadMoreRecyclerView) findView(R.id.rl_list);
        recyclerView.setLayoutManager(layoutManager);
        // Falls back to the application context when the fragment is not attached.
        Context context = getContext() == null ? AppApplication.getAppContext() : getContext();
        adapter = new ThemeListAdapter(this, context);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.addItemDecoration(new ThemeGridDecoration());
        recyclerView.setLoadMoreAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Turn off the item animator's change animations
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Needs HomeActivity as host; the same check guards unregistering in onDestroy().
        registerHostListener();
    }

    private Long startTime;

    @Override
    protected void preInit() {
        // The presenter's constructor wires it into this fragment before start() requests the
        // first page.
        new ThemePresenter(this).start();
    }


    /**
     * Adapter callback that delegates to the presenter's importContacts(), which logs an event and
     * starts the contacts import.
     */
    @Override
    public void importContacts() {
        presenter.importContacts();
    }

    /**
     * The presenter's loadMoreThemes() fetches the next page (loadThemes(false)).
     */
    private void loadMore() {
        if (presenter == null) {
            return;
        }
        // Auto load-more is switched on again before every request, including the one made by
        // retry after an error.
        recyclerView.setAutoLoadMoreEnable(true);
        presenter.loadMoreThemes();
    }

    @Override
    public void retry() {
        // Clears the adapter's error row before asking again, so a new failure can show it afresh
        // through setHasMore.
        adapter.clearError();
        loadMore();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Holds the previous dy so that only changes of direction are reported, not every scroll
        // step.
        private int lastDy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                lastDy = 0;
                if (listener != null) {
                    listener.scrollToPosition(0);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && lastDy <= 0) {
                if (listener != null) {
                    listener.scrollToPosition(4);
                }
            } else if (dy < 0 && lastDy >= 0) {
                if (listener != null) {
                    listener.scrollToPosition(0);
                }
            }
            lastDy = dy;
        }
    };

    @Override
    public void showTheme(NetThemeBean bean) {
        presenter.showTheme(bean);
    }

    @Override
    public void showThemes(List<NetThemeBean> themes, boolean init, boolean hasMore) {
        // Ends the loading state before adding the batch; init is true only for the first batch
        // the presenter shows after start().
        recyclerView.setLoadingMore(false);
        adapter.addThemes(themes, init);
        // When the presenter reports no further pages, load-more is reset with false and the
        // adapter's showLoadingMore() is called.
        if (!hasMore) {
            recyclerView.resetLoadMore(false);
            adapter.showLoadingMore();
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The presenter passes its refreshing flag here, which is true until its first batch has
        // been shown; an error before that makes the adapter's error row visible, and a later one
        // hides it.
        recyclerView.resetLoadMore(false);
        adapter.setErrorVisible(hasMore);
    }

    @Override
    public void updateItem(int position) {
        // adapter is null until initViews has run.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public View getRootView() {
        // The presenter anchors the preview popup on this view and takes its context.
        return rootView;
    }

    public void setThemePresenter(ThemeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onUserInvisible() {
        // Leaving view dismisses any open preview through the delayed call below.
        super.onUserInvisible();
        preloadThemes();
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_theme_layout;
    }

    /**
     * After an 80 ms delay, calls presenter.dismissPreview() on the UI executor, which dismisses any open
     * preview popup.
     */
    private void preloadThemes() {
        Task.delay(80).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                if (presenter != null) {
                    presenter.dismissPreview();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * hasLoaded marks that start() has run, so onDestroy() calls it only if it never ran before.
     */
    @Override
    public boolean start() {
        hasLoaded = true;
        presenter.dismissPreview();
        return false;
    }

    @Override
    public void onDestroy() {
        // Makes sure dismissPreview has run at least once. Then, in order: unregister from the
        // host, release the presenter (which detaches the loader and drops the popup), and free
        // the adapter's ads before super.onDestroy().
        if (!hasLoaded) {
            start();
        }

        unregisterHostListener();
        presenter.release();
        if (adapter != null) {
            adapter.releaseAds();
        }
        super.onDestroy();
    }

    private void registerHostListener() {
        // Casts without a type check, so the host must be a HomeActivity; a finishing host is
        // skipped here and in unregisterHostListener.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((HomeActivity) getActivity()).addListener((ThemeStateItem) this);
        }
    }

    public void unregisterHostListener() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((HomeActivity) getActivity()).removeListener(this);
        }
    }

}
