/*
 * Turns StickerListLoader pages into view updates, hiding stickers whose ids match packages
 * returned by HandPaintHelper.getCategories. load attaches to the loader once and installs one
 * callback. Each successful page goes in full into cachedList, is stripped of those matching items
 * and is collected in pendingList. It reaches the view, on the UI thread through
 * Task.UI_THREAD_EXECUTOR, only once more than pageThreshold items are waiting or no more pages
 * remain. filterDownloaded redisplays the whole cache minus matching items, and release resets the
 * loader and drops the view.
 */
package com.renvavan.emoji.handpaintui.online.presenter;

import bolts.Task;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaintui.online.contract.HandPaintContract;
import com.renvavan.emoji.handpaintui.online.loader.StickerListLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class HandPaintPresenter implements HandPaintContract.Presenter {

    /**
     * A batch holding 3 or fewer remaining items triggers another fetch instead of being shown.
     */
    private final int pageThreshold = 3;
    private StickerListLoader loader;
    private HandPaintContract.View view;
    private StickerListLoader.LoadCallback callback;
    private boolean isLoading;
    private boolean isFirstLoad;
    private List<HandPaintResource> pendingList = new ArrayList<>();
    private List<HandPaintResource> cachedList;

    public HandPaintPresenter(HandPaintContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void load() {
        // The first load call attaches to the loader singleton and sets isFirstLoad, which onError
        // passes to showEmpty when nothing is pending.
        if (loader == null) {
            isFirstLoad = true;
            loader = StickerListLoader.getInstance();
        }
        if (callback == null) {
            callback = new StickerListLoader.LoadCallback() {
                @Override
                public void onSuccess(final StickerListLoader.LoadResult extra) {
                    isLoading = false;
                    // An empty or null page is forced to status 1, which ends the automatic
                    // refetch below.
                    if (extra.items == null || extra.items.size() == 0) {
                        extra.items = new ArrayList<>();
                        extra.status = 1;
                    }

                    List<HandPaintResource> items = extra.items;
                    if (cachedList == null) {
                        cachedList = new ArrayList<>();
                    }
                    // cachedList takes every item before removeDownloaded strips items in place,
                    // so it keeps matching stickers too and filterDownloaded can recheck them
                    // later.
                    cachedList.addAll(items);
                    removeDownloaded(items);
                    pendingList.addAll(items);
                    // For example, a page of 5 with 3 matches leaves 2 pending; with status 0,
                    // load runs again. If the next page adds 4, there are 6 pending, and they are
                    // shown with hasMore true. isLoading was cleared above, so this nested load is
                    // not blocked.
                    if (pendingList.size() <= pageThreshold && extra.status != 1) {
                        load();
                        return;
                    }

                    Task.call(new Callable<Void>() {
                        @Override
                        public Void call() {
                            // The same pendingList object is cleared right after appendStickers
                            // returns, so a view that keeps the reference will find it empty.
                            view.appendStickers(pendingList, extra.status != 1);
                            pendingList.clear();
                            isFirstLoad = false;
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onError(int errorCode) {
                    isLoading = false;
                    // Items already collected are still appended before the error is shown, and
                    // isFirstLoad then becomes false.
                    if (pendingList.size() > 0) {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                view.appendStickers(pendingList, true);
                                pendingList.clear();
                                isFirstLoad = false;
                                view.showEmpty(false);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                view.showEmpty(isFirstLoad);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                }
            };
            loader.setCallback(callback);
        }
        // isLoading stops a second load call from starting another request while one is in flight;
        // onSuccess and onError clear it.
        if (!isLoading) {
            isLoading = true;
            loader.loadPage(AppApplication.getAppContext());
        }
    }

    @Override
    public void filterDownloaded() {
        // With nothing cached, the view is left unchanged; with no packages returned, the full
        // cache is shown.
        if (cachedList == null || cachedList.size() == 0) {
            return;
        }
        List<HandPaintPackage> downloadedList = HandPaintHelper.getCategories();
        if (downloadedList == null || downloadedList.size() == 0) {
            view.showStickers(cachedList);
            return;
        }

        // Filtering a copy leaves cachedList intact for later calls.
        List<HandPaintResource> tmp = new ArrayList<>();
        tmp.addAll(cachedList);
        Iterator<HandPaintResource> iterator = tmp.iterator();
        while (iterator.hasNext()) {
            HandPaintResource res = iterator.next();
            for (HandPaintPackage sticker : downloadedList) {
                // One resource can match several packages. The loop stops at the first match, so
                // the iterator removes it only once; a second remove() on the same element would
                // throw IllegalStateException.
                if (sticker.getId() == res.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }
        view.showStickers(tmp);
    }

    /**
     * Removes each new item whose id equals a package id, in place, so the caller's list shrinks.
     */
    private void removeDownloaded(List<HandPaintResource> newItems) {
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        List<HandPaintPackage> downloadedList = HandPaintHelper.getCategories();
        if (downloadedList == null || downloadedList.size() == 0) {
            return;
        }
        Iterator<HandPaintResource> iterator = newItems.iterator();
        while (iterator.hasNext()) {
            HandPaintResource res = iterator.next();
            for (HandPaintPackage sticker : downloadedList) {
                if (sticker.getId() == res.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void detachCallback() {
        // Only the presenter's reference is dropped; the loader keeps the old callback until the
        // next load installs a new one.
        callback = null;
    }

    @Override
    public void release() {
        // reset also clears the loader singleton, so any later load starts a new loader with no
        // stored offset.
        if (loader != null) {
            loader.reset();
            loader = null;
        }
        view = null;
    }
}
