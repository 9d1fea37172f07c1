/*
 * Shows the package header row, with a banner image loaded by Glide and title, count and
 * description text, all read from the bound HandPaintPackage.
 */
package com.renvavan.emoji.handpaintui.downloaded.detail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.handpaint.database.HandPaintPackage;
import com.renvavan.emoji.input.R;

public class HeaderViewHolder extends BaseViewHolder {

    private ImageView banner;
    private TextView titleView;
    private TextView countView;
    private TextView descView;

    /**
     * Created once per holder and reused as the Glide placeholder on every bind.
     */
    private LoadingDrawable placeholder;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        placeholder = new LoadingDrawable(itemView.getContext());
    }

    @Override
    protected void init() {
        // bind dereferences these fields, so it relies on init having run before it.
        banner = (ImageView) findView(R.id.header_local_detail_banner);
        titleView = (TextView) findView(R.id.header_local_detail_title);
        countView = (TextView) findView(R.id.header_local_detail_num);
        descView = (TextView) findView(R.id.header_local_detail_desc);
    }

    public void bind(HandPaintPackage stickerPackage) {
        // On a load failure the breakage background is shown. RESULT caches the decoded,
        // transformed image on disk rather than the source data.
        Glide
                .with(itemView.getContext())
                .load(stickerPackage.getZipPath())
                .placeholder(placeholder)
                .error(R.drawable.sticker_breakage_placeholder_background)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(banner);
        titleView.setText(stickerPackage.getName());
        // The string resource is a format string with one argument, and the package's sort index
        // fills it.
        countView.setText(String.format(
                countView.getContext().getResources().getString(R.string.sticker_detail_num),
                stickerPackage.getSortIndex()));
        descView.setText(stickerPackage.getCoverPath());
    }

}
