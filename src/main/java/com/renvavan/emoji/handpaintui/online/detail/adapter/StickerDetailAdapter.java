/*
 * Feeds the sticker grid: position 0 is a header row for the whole pack, and each later position
 * shows one entry of the pack's tag list, loaded as an image. getItemViewType picks the type from
 * the position. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder,
 * and getItemCount keeps the row count one above the tag count.
 */
package com.renvavan.emoji.handpaintui.online.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaintui.online.detail.holder.StickerHeaderHolder;
import com.renvavan.emoji.handpaintui.online.detail.holder.StickerItemHolder;
import com.renvavan.emoji.input.R;

public class StickerDetailAdapter extends RecyclerView.Adapter
{
    private final int headerViewType = -1;
    private final int itemViewType = 1;

    private LayoutInflater inflater;
    private HandPaintResource pack;

    public StickerDetailAdapter(Context context, HandPaintResource pack)
    {
        this.pack = pack;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return headerViewType;
        }
        else
        {
            return itemViewType;
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType)
    {
        if (viewType == headerViewType)
        {
            return new StickerHeaderHolder(inflater.inflate(R.layout.header_local_sticker_detail, parent, false));
        }
        else if (viewType == itemViewType)
        {
            return new StickerItemHolder(inflater.inflate(R.layout.item_local_sticker_detail, parent, false));
        }

        // Any other view type yields null, so getItemViewType must only return the two types
        // above.
        return null;
    }

    public void bindHolder(BaseViewHolder holder, int position)
    {
        // Dispatch is by holder class, not by position, so the header gets the whole pack and each
        // item gets one tag.
        if (holder instanceof StickerHeaderHolder)
        {
            ((StickerHeaderHolder) holder).bind(pack);
        }
        else if (holder instanceof StickerItemHolder)
        {
            // position 0 is the header, so items are shifted by one
            ((StickerItemHolder) holder).bindSticker(pack.getTags().get(position - 1));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount()
    {
        // The header row is always counted, even with a null pack or tag list; for example 12 tags
        // give 13 rows, and position 5 binds tag index 4.
        return pack != null && pack.getTags() != null ? pack.getTags().size() + 1 : 1;
    }
}
