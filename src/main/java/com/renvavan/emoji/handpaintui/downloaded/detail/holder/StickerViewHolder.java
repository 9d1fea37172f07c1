/*
 * Renders one sticker cell in a three-column grid and turns taps into selections. init sizes the
 * card as a square from the screen width and installs a loading drawable. bind takes one of two
 * paths. If the image file exists, it loads it with Glide and wires a click that copies the bitmap
 * asynchronously, then passes the sticker, now carrying the copy's path, to the listener. If the
 * file is missing, it shows a breakage icon and removes the click.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.storage.BitmapCopier;
import com.renvavan.emoji.handpaintui.downloaded.detail.listener.StickerSelectListener;
import com.renvavan.emoji.input.R;

import org.uma.util.DisplayUtils;

import java.io.File;

public class StickerViewHolder extends BaseViewHolder {

    private ImageView imageView;
    private Drawable placeholder;

    /**
     * May be null, in which case a successful copy does nothing.
     */
    private StickerSelectListener selectListener;

    public StickerViewHolder(View itemView, StickerSelectListener listener) {
        super(itemView);
        selectListener = listener;
    }

    @Override
    protected void init() {
        Context context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.item_local_sticker_detail_imageView);
        CardView container = (CardView) findView(R.id.item_local_sticker_detail_container);

        int windowWidth = DisplayUtils.getScreenSize(context).x;
        Resources res = context.getResources();
        // square cells, three per row
        int size = (windowWidth
                - (int) res.getDimension(R.dimen.dimen_detail_item_marge) * 2
                - ((int) res.getDimension(R.dimen.dimen_detail_item_padding) * 4)) / 3;
        // This cast holds only while the container's layout params are GridLayoutManager params,
        // as they are in the activity's grid.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) container.getLayoutParams();
        params.height = size;
        params.width = size;
        container.setLayoutParams(params);

        placeholder = new LoadingDrawable(context);
        imageView.setImageDrawable(placeholder);
    }

    public void bind(final HandPaint sticker) {
        // The file is checked on every bind, so a deleted image shows the breakage icon without
        // reloading any data.
        File file = new File(sticker.getImagePath());
        if (file.exists()) {
            Glide
                    .with(imageView.getContext())
                    .load(sticker.getImagePath())
                    .asBitmap()
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BitmapCopier.copyAsync(sticker.getImagePath(), new BitmapCopier.CopyListener() {
                        @Override
                        public void onSuccess(String path) {
                            if (selectListener != null) {
                                // This changes the same HandPaint object the adapter's list holds,
                                // so a later tap copies from the new path.
                                sticker.setImagePath(path);
                                selectListener.onSelected(sticker);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failure only shows a toast, and the listener is not told.
                            ToastUtils.showToastRes(imageView.getContext(), R.string.some_error_happen);
                        }
                    });
                }
            });
        } else {
            // Holders are recycled, yet this branch changes scale type and background and the
            // other branch never resets them.
            imageView.setOnClickListener(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundResource(R.drawable.sticker_breakage_placeholder_background);
            imageView.setImageResource(R.drawable.sticker_breakage_icon);
        }
    }

}
