/*
 * Turns a list of HandPaintResource items into rows for LoadMoreAdapter. Content row 0 is always
 * an ad banner, and rows 1..n are stickers taken from items[position - 1]. One optional footer
 * follows when loadingMore, loadingPending or isEmpty is set, and its type depends on those flags.
 * The flags are flipped by appendItems, showLoadingPending, setNetworkError and hideLoadingMore as
 * the fragment reports load results. Bound sticker holders are indexed by item id, so download
 * progress can be pushed straight to the visible row.
 */
package com.renvavan.emoji.handpaintui.online.list.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaintui.online.listener.Refreshable;
import com.renvavan.emoji.handpaintui.online.list.holder.AdBannerHolder;
import com.renvavan.emoji.handpaintui.online.list.holder.NetworkErrorHolder;
import com.renvavan.emoji.handpaintui.online.list.holder.NoMoreHolder;
import com.renvavan.emoji.handpaintui.online.list.holder.StickerItemHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.stickers.home.view.widget.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class HandPaintListAdapter extends LoadMoreAdapter {
    private final static String TAG = "a";
    /**
     * Maps an item id, cast to int, to the holder currently showing it; each holder appears at
     * most once because rebinding removes its old entry.
     */
    private SparseArray<StickerItemHolder> holdersById = new SparseArray<>();
    private AdBannerHolder adHolder;

    private LayoutInflater inflater;

    private List<HandPaintResource> items = new ArrayList<>();
    /**
     * Holds the most recently created no-more or download-all footer; releaseHolders releases only
     * its ad.
     */
    private NoMoreHolder footerHolder;
    private boolean loadingPending;
    private boolean showNetworkError;
    private boolean isEmpty;
    private boolean loadingMore;
    private Refreshable listener;

    public HandPaintListAdapter(Context context, Refreshable listener) {
        super(context);

        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer starts at full height; appendItems shrinks it to wrap content once data
        // arrives.
        setFooterHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void appendItems(List<HandPaintResource> stickers) {
        items.addAll(stickers);
        loadingMore = false;
        loadingPending = false;
        // Any append clears both footer flags, so only isEmpty can still keep a footer, and that
        // footer is the download-all row.
        isEmpty = items.size() == 0;
        setFooterHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        notifyDataSetChanged();
    }

    public List<HandPaintResource> getItems() {
        return items;
    }

    public void replaceItems(List<HandPaintResource> stickers) {
        items.clear();
        items.addAll(stickers);
        isEmpty = items.size() == 0;
        notifyDataSetChanged();
    }

    public void showLoadingPending() {
        this.loadingPending = true;
        notifyDataSetChanged();
    }

    public void setNetworkError(boolean success) {
        // The loadingMore flag is what selects the type-2 network-error footer; success is passed
        // on to NetworkErrorHolder.showLoading at bind time.
        this.showNetworkError = success;
        this.loadingMore = true;
        notifyDataSetChanged();
    }

    public void hideLoadingMore() {
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // 2: network error, 3: no more, 4: empty, 5: ad, other: sticker.
        if (viewType == 3) {
            footerHolder = NoMoreHolder.create(inflater, parent);
            return footerHolder;
        } else if (viewType == 2) {
            return NetworkErrorHolder.create(inflater, parent, listener);
        } else if (viewType == 4) {
            footerHolder = NoMoreHolder.createDownloadAll(inflater, parent);
            return footerHolder;
        } else if (viewType == 5) {
            adHolder = AdBannerHolder.create(inflater, parent);
            return adHolder;
        }
        return new StickerItemHolder(inflater.inflate(R.layout.home_sticker_item_view, parent, false));
    }

    @Override
    protected void bindContentViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof StickerItemHolder) {
            StickerItemHolder itemHolder = (StickerItemHolder) holder;
            // Sticker rows sit one below their list index because row 0 is the ad.
            itemHolder.bind(items.get(position - 1));
            // A recycled holder is still registered under the id it showed before; removing that
            // entry keeps updateProgress from reaching the wrong row.
            int stale = holdersById.indexOfValue(itemHolder);
            if (stale >= 0) {
                holdersById.removeAt(stale);
            }
            holdersById.put((int)items.get(position - 1).getId(), itemHolder);
        } else if (holder instanceof NetworkErrorHolder) {
            NetworkErrorHolder errorHolder = (NetworkErrorHolder) holder;
            errorHolder.showLoading(showNetworkError);
            // In the compact state, the base adapter's footer height is matched to this row's
            // measured height, measuring with unspecified specs when the view has not been laid
            // out yet.
            if (!showNetworkError) {
                int height = holder.itemView.getMeasuredHeight();
                if (height == 0) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    holder.itemView.measure(widthSpec, heightSpec);
                    height = holder.itemView.getMeasuredHeight();
                }
                setFooterHeight(height);
            }
        }
    }

    @Override
    protected int getContentItemCount() {
        int count = items.size() + 1;
        // One extra row for the ad, plus one footer row if any flag is set. Example: 3 items with
        // loadingMore set gives 5 rows.
        return (loadingMore || loadingPending || isEmpty) ? count + 1 : count;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Ad Positions.
        if (position == 0) {
            return 5;
        }

        // isEmpty adds a footer row that shows type 4; with 0 items that
        // is row 1, right after the ad.
        if ((getContentItemCount() - 1 == position) && (loadingMore || loadingPending || isEmpty)) {
            if (isEmpty) {
                return 4;
            } else {
                return loadingMore ? 2 : 3;
            }
        }

        // Every other position is a sticker row.
        return 1;
    }

    public void releaseHolders() {
        // Emptying the map drops stale holders from progress updates; the ads in both the banner
        // and the last footer are then released.
        if (holdersById != null) {
            holdersById.clear();
        }
        if (adHolder != null) {
            adHolder.releaseAd();
        }
        if (footerHolder != null) {
            footerHolder.releaseAd();
        }
    }

    public void refreshAds() {
        if (adHolder != null) {
            adHolder.loadAd();
        }
    }

    public void updateProgress(long id, int progress) {
        // Ids with no bound holder are ignored.
        if (holdersById.get((int) id) != null) {
            holdersById.get((int) id).setState(progress);
        }
    }
}
