/*
 * Drives a paged list of hand-paint stickers. initViews builds a LoadMoreRecyclerView with a
 * HandPaintListAdapter, starts a HandPaintPresenter, and subscribes to EventBus and
 * StickerDownloadManager; onDestroyView undoes all of these. Loads go through requestLoadMore,
 * which calls presenter.load() only after a presenter has been bound through setPresenter;
 * otherwise it sets pendingLoad, which initViews replays. The presenter answers through
 * appendStickers, showStickers and showEmpty, which move the adapter's footer between the no-more,
 * network-error and download-all rows. Deletion events and download status changes patch sticker
 * states in place rather than reloading the list.
 */
package com.renvavan.emoji.handpaintui.online.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.eltalor.common.base.BaseFragment;
import com.eltalor.common.base.holder.TagHolder;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaintui.online.cache.DownloadListener;
import com.renvavan.emoji.handpaintui.online.cache.StickerDownloadManager;
import com.renvavan.emoji.handpaintui.online.contract.HandPaintContract;
import com.renvavan.emoji.handpaintui.online.listener.Refreshable;
import com.renvavan.emoji.handpaintui.online.presenter.HandPaintPresenter;
import com.renvavan.emoji.handpaintui.online.list.adapter.HandPaintListAdapter;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.stickers.home.view.widget.HeaderSpacingDecoration;
import com.renvavan.emoji.stickers.home.view.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandPaintListFragment extends BaseFragment implements DownloadListener, HandPaintContract.View, Refreshable {

    /**
     * Cleared by the first onUserVisible, so the initial load runs once per fragment instance and
     * later visibility changes don't reload.
     */
    private boolean firstLoad = true;
    private final boolean allowRetry = false;
    private final String keyword = "";
    private HandPaintListAdapter adapter;
    /**
     * Set when a load is requested before a presenter is bound; initViews consumes it right after
     * starting the presenter.
     */
    private boolean pendingLoad;
    private LoadMoreRecyclerView recyclerView;
    private HandPaintContract.Presenter presenter;

    @Override
    public void setPresenter(HandPaintContract.Presenter presenter) {
        this.bindPresenter(presenter);
    }

    @Override
    protected void initViews() {
        final Context context = getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (LoadMoreRecyclerView) findView(R.id.rl_list_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HandPaintListAdapter(context, this);
        recyclerView.setLoadMoreAdapter(adapter);
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.addItemDecoration(new HeaderSpacingDecoration(context));
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestLoadMore();
            }
        });
        // The presenter is not stored here; the field is filled only through
        // setPresenter/bindPresenter, and the pendingLoad check below depends on that.
        new HandPaintPresenter(this).start();
        EventBus.getDefault().register(this);
        StickerDownloadManager.getInstance().addListener(this);

        if (pendingLoad) {
            pendingLoad = false;
            requestLoadMore();
        }
    }

    public void bindPresenter(HandPaintContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void appendStickers(List<HandPaintResource> stickers, boolean allowLoadMore) {
        // Ends the recycler's loading-more state before the new page is appended.
        recyclerView.setLoadingMore(false);

        adapter.appendItems(stickers);
        // When the presenter reports no further pages, auto load-more is turned off and the
        // adapter shows its no-more footer (type 3), or the download-all footer (type 4) if the
        // list is still empty.
        if (!allowLoadMore) {
            recyclerView.resetLoadMore(false);
            adapter.showLoadingPending();
        }
    }

    @Override
    public void showStickers(List<HandPaintResource> stickers) {
        // The null check lets this run before initViews has created the adapter.
        if (adapter != null) {
            adapter.replaceItems(stickers);
        }
    }

    @Override
    public void showEmpty(boolean success) {
        // Stops auto load-more, then setNetworkError forces the footer row to the
        // NetworkErrorHolder (type 2); the flag chooses between that row's full-height icon layout
        // and its compact layout.
        recyclerView.resetLoadMore(false);
        adapter.setNetworkError(success);
    }

    public void refreshAds() {
        if (adapter != null) {
            adapter.refreshAds();
        }
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Only the presenter's callback is detached; the presenter stays bound.
        if (presenter != null) {
            presenter.detachCallback();
        }
    }

    @Override
    protected void onUserVisible() {
        if (firstLoad) {
            // Start loading the first time the page becomes visible.
            firstLoad = false;
            requestLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_hand_paint_layout;
    }

    private void requestLoadMore() {
        if (presenter != null) {
            // Re-enables auto load-more, which appendStickers or showEmpty may have switched off.
            recyclerView.setAutoLoadMoreEnable(true);
            presenter.load();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void refresh() {
        // Retry.
        if (presenter != null) {
            // Reached from a click on the network-error footer. Clearing loadingMore removes that
            // footer row, unless the pending or empty footer applies, before the retry load
            // starts.
            adapter.hideLoadingMore();
            requestLoadMore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the presenter makes any later requestLoadMore fall back to pendingLoad instead
        // of calling a released presenter.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (adapter != null) {
            adapter.releaseHolders();
        }
        // Mirrors the two registrations made in initViews.
        EventBus.getDefault().unregister(this);
        StickerDownloadManager.getInstance().removeListener(this);
    }

    /**
     * Delivered on the main thread, so the adapter's list and notifyDataSetChanged are touched on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TagHolder holder) {
        // 16: hand paint resources deleted.
        if (holder.getType() == 16) {
            //拿到删除的handPaintId
            Bundle bundle = (Bundle) holder.getData();
            long[] tempArray = bundle.getLongArray("key_delete_hp_id");

            if (tempArray != null && tempArray.length > 0) {
                // The ids are boxed into a list so that matched ones can be removed while
                // iterating.
                List<Long> handPaintIds = new ArrayList<>(tempArray.length);
                for (int i = 0; i < tempArray.length; i++) {
                    handPaintIds.add(tempArray[i]);
                }

                //将当前数据源中已删除的贴图重置为未下载状态
                List<HandPaintResource> resources = this.adapter.getItems();
                if (resources != null && resources.size() > 0) {
                    boolean isDeleteResourceFinish = false;
                    // Each id is matched against the loaded items. A hit resets that resource to
                    // status 1 and removes the id through the iterator, which avoids a
                    // ConcurrentModificationException. Example: ids [5, 9] with only item 5 loaded
                    // leaves [9].
                    Iterator<Long> iterator = handPaintIds.iterator();
                    while (iterator.hasNext()) {
                        Long handPaintId = iterator.next();
                        for (HandPaintResource resource: resources) {
                            if (resource.getId() == handPaintId) {
                                resource.setStatus(1);
                                iterator.remove();
                                isDeleteResourceFinish = true;
                                break;
                            }
                        }
                    }

                    // A full refresh happens only if every deleted id was found in the list; a
                    // partial match skips it and relies on the branch below.
                    if (isDeleteResourceFinish && handPaintIds.size() == 0) {
                        this.adapter.notifyDataSetChanged();
                    }
                }

                // Any id not found among the loaded items, including every id when the list is
                // empty, makes the presenter re-filter downloaded resources. With [9] left over
                // from the example, filterDownloaded runs.
                if (handPaintIds.size() != 0) {
                    if (presenter != null) {
                        presenter.filterDownloaded();
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(long id, int state) {
        // Download progress from StickerDownloadManager is forwarded by id, and only a holder
        // currently bound to that id is updated.
        adapter.updateProgress(id, state);
    }
}
