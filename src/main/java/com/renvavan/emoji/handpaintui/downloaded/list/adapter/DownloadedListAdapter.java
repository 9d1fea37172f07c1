/*
 * Feeds a list of hand-paint packages into a RecyclerView, inflating one row per entry and passing
 * each row its position plus the current edit flag. The caller owns the list and the click
 * listener. The adapter only reads the list by index, so any removal the caller makes must be
 * followed by a notify call. Toggling edit mode rebinds every row, so the delete buttons appear or
 * hide together.
 */
package com.renvavan.emoji.handpaintui.downloaded.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.handpaintui.downloaded.list.holder.DownloadedItemHolder;
import com.renvavan.emoji.handpaintui.downloaded.list.listener.ItemActionListener;
import com.renvavan.emoji.input.R;

import java.util.List;

public class DownloadedListAdapter extends RecyclerView.Adapter<DownloadedItemHolder> {
    private List<HandPaintPackage> stickers;

    private final LayoutInflater inflater;
    private final boolean hasFooter;
    private final String emptyText;

    private boolean editMode;

    private Context context;
    private ItemActionListener listener;

    public DownloadedListAdapter(Context context, List<HandPaintPackage> stickers, ItemActionListener listener) {
        hasFooter = false;
        emptyText = "";
        this.stickers = stickers;
        this.context = context;
        this.listener = listener;
        // The inflater is fetched once from the given context, so the context must be non-null at
        // construction.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(DownloadedItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public DownloadedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DownloadedItemHolder createHolder(ViewGroup parent, int viewType) {
        return new DownloadedItemHolder(inflater.inflate(R.layout.item_sticker_download_list, parent, false), listener);
    }

    public void bindHolder(DownloadedItemHolder holder, int position) {
        holder.bind(stickers.get(position), position, editMode);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows instead of throwing.
        return stickers == null ? 0 : stickers.size();
    }

    public void setEditMode(boolean value) {
        // Returning on an unchanged value avoids a full rebind, which would reload every row's
        // icon.
        if (editMode == value) {
            return;
        }
        editMode = value;
        notifyDataSetChanged();
    }

}
