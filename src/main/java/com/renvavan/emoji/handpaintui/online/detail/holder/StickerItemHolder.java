/*
 * Shows one sticker as a square grid cell whose image is loaded from a string source with Glide,
 * plus a state icon that appears over it when the load fails. init sizes the cell from the screen
 * width. bindSticker remembers the source, hides the icon and starts the load, and the listener
 * shows or hides the icon depending on the outcome. Tapping the icon calls bindSticker again with
 * the remembered source.
 */
package com.renvavan.emoji.handpaintui.online.detail.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.placeholder.PlaceholderDrawable;

import org.uma.util.DisplayUtils;

public class StickerItemHolder extends BaseViewHolder
{
    private final boolean loaded = false;
    private final String placeholderText = "";
    private RequestListener imageLoadListener;

    private ImageView imageView;
    private ImageView stateView;
    private String stickerUrl;

    private Drawable loadingDrawable;
    private PlaceholderDrawable errorDrawable;

    public StickerItemHolder(View itemView)
    {
        super(itemView);

        // Returning false lets Glide still put its error resource or the loaded image into the
        // view; the listener only toggles the state icon.
        imageLoadListener = new RequestListener()
        {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
            {
                stateView.setVisibility(View.VISIBLE);
                stateView.setImageDrawable(errorDrawable);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
            {
                stateView.setVisibility(View.GONE);
                return false;
            }
        };
    }

    @Override
    protected void init()
    {
        Context context = itemView.getContext();

        imageView = (ImageView) findView(R.id.item_local_sticker_detail_imageView);
        stateView = (ImageView) findView(R.id.item_local_sticker_detail_stateView);
        CardView cardView = (CardView) findView(R.id.item_local_sticker_detail_container);

        // square cells: screen width minus margins and paddings, split into three columns
        int width = DisplayUtils.getScreenSize(context).x;
        Resources res = context.getResources();
        // The cast applies before the doubling, so a fractional pixel dimension is truncated
        // first, e.g. 12.5 becomes 12 and then 24.
        int margin = (int) res.getDimension(R.dimen.dimen_detail_item_marge) * 2;
        int padding = (int) res.getDimension(R.dimen.dimen_detail_item_padding) * 4;
        int spanCount = 3;

        // Integer division drops the remainder: with a 1080 px screen, 24 px of margins and 32 px
        // of paddings, each cell is 1024 / 3 = 341 px wide and tall. The cast below requires the
        // card to sit directly in a GridLayoutManager list.
        int itemSize = (width - margin - padding) / spanCount;
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) cardView.getLayoutParams();
        params.height = itemSize;
        params.width = itemSize;
        cardView.setLayoutParams(params);

        errorDrawable = new PlaceholderDrawable(itemView.getContext());

        loadingDrawable = new LoadingDrawable(itemView.getContext());
        // Shows the loading drawable before any bind starts a request.
        imageView.setImageDrawable(loadingDrawable);
    }

    @Override
    protected void afterInit()
    {
        stateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the header, no tag check is made; the icon is visible only after a failed
                // load and a gone view takes no clicks, so a tap acts as a retry.
                bindSticker(stickerUrl);
            }
        });
    }

    public void bindSticker(String sticker)
    {
        stickerUrl = sticker;

        stateView.setVisibility(View.GONE);

        Glide
                .with(imageView.getContext())
                .load(sticker)
                .placeholder(loadingDrawable)
                .error(R.drawable.sticker_placeholder_background_yellow)
                .listener(imageLoadListener)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .into(imageView);
    }
}
