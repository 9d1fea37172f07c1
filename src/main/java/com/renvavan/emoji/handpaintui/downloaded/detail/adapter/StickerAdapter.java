/*
 * Feeds a RecyclerView with one package header row followed by one cell per sticker of that
 * package. The constructor loads the sticker list once from HandPaintHelper by package id, so the
 * adapter shows a fixed snapshot. The view type chosen for each position picks the holder class,
 * and bindHolder shifts positions by one to skip the header. Taps on sticker cells go to the
 * listener passed in, which every StickerViewHolder receives.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaintui.downloaded.detail.holder.HeaderViewHolder;
import com.renvavan.emoji.handpaintui.downloaded.detail.holder.StickerViewHolder;
import com.renvavan.emoji.handpaintui.downloaded.detail.listener.StickerSelectListener;
import com.renvavan.emoji.input.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

    private StickerSelectListener listener;

    private HandPaintPackage stickerPackage;
    private List<HandPaint> stickers;
    private LayoutInflater inflater;

    /**
     * Any two distinct values would do; they only need to match between getItemViewType and
     * createHolder.
     */
    private final int headerViewType = -1;
    private final int itemViewType = 1;

    public StickerAdapter(Context context, HandPaintPackage stickerPackage, StickerSelectListener selectListener) {
        this.stickerPackage = stickerPackage;
        this.listener = selectListener;
        // Loaded only once, at construction; if this returns null, getItemCount falls back to
        // showing only the header.
        stickers = HandPaintHelper.getStickers(stickerPackage.getId());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three stickers, position 0 is the header and positions 1, 2 and 3 show
        // stickers 0, 1 and 2.
        if (position == 0) {
            return headerViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Gives null for any view type other than the two above, but getItemViewType only ever
        // produces those two.
        return viewType == headerViewType ?
                new HeaderViewHolder(inflater.inflate(R.layout.header_local_sticker_detail, parent, false)) :
                viewType == itemViewType ?
                        new StickerViewHolder(inflater.inflate(R.layout.item_local_sticker_detail, parent, false), listener) :
                        null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds BaseViewHolder subclasses.
        bindHolder((BaseViewHolder) holder, position);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(stickerPackage);
        } else if (holder instanceof StickerViewHolder) {
            // position 0 is the header
            ((StickerViewHolder) holder).bind(stickers.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Example: five stickers give six rows, while a null list still gives one row so the
        // header shows.
        return stickers != null ? 1 + stickers.size() : 1;
    }

}
