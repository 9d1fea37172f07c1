/*
 * Shows a pack's banner, title, count line and a text field, and overlays a state icon on the
 * banner that reports how the banner load ended. bind stores the pack, hides the state icon and
 * starts a Glide load. The load's listener reveals the icon afterwards, either as an error
 * drawable tagged as failed or as a circle background tagged as succeeded. The click handler set
 * in afterInit reads that tag and reruns bind with the stored pack only when the last load failed.
 */
package com.renvavan.emoji.handpaintui.online.detail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.placeholder.PlaceholderDrawable;

public class StickerHeaderHolder extends BaseViewHolder
{
    private ImageView bannerView;
    private ImageView stateView;
    private TextView titleView;
    private TextView countView;
    private TextView descView;
    private TextView tipView;

    private HandPaintResource pack;

    private final boolean loaded = false;
    private final String placeholderText = "";
    // tags stored on the state view to tell a failed load from a successful one
    private final int tagError = 1;
    private final int tagSuccess = 2;
    private RequestListener imageLoadListener;

    private LoadingDrawable loadingDrawable;
    private PlaceholderDrawable errorDrawable;

    public StickerHeaderHolder(View itemView)
    {
        super(itemView);

        // Both callbacks return false so Glide still applies its own result to the banner, the
        // error resource on failure or the image on success; the listener only updates the state
        // icon.
        imageLoadListener = new RequestListener()
        {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource)
            {
                stateView.setVisibility(View.VISIBLE);
                stateView.setImageDrawable(errorDrawable);
                stateView.setTag(tagError);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource)
            {
                stateView.setVisibility(View.VISIBLE);
                stateView.setImageResource(R.drawable.bg_sticker_item_circle_padding);
                stateView.setTag(tagSuccess);
                return false;
            }
        };

        loadingDrawable = new LoadingDrawable(itemView.getContext());
        errorDrawable = new PlaceholderDrawable(itemView.getContext());
    }

    @Override
    protected void init()
    {
        bannerView = (ImageView) findView(R.id.header_local_detail_banner);
        stateView = (ImageView) findView(R.id.header_local_detail_banner_state_view);
        titleView = (TextView) findView(R.id.header_local_detail_title);
        countView = (TextView) findView(R.id.header_local_detail_num);
        descView = (TextView) findView(R.id.header_local_detail_desc);
        tipView = (TextView) findView(R.id.header_local_detail_tip);
    }

    @Override
    protected void afterInit()
    {
        stateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // retry only after a failed load
                if (Integer.valueOf(tagError).equals(v.getTag()))
                {
                    // Reuses the pack stored by the last bind; the boxed equals check above
                    // ignores a null tag, so clicks before any load finishes do nothing.
                    bind(pack);
                }
            }
        });
    }

    public void bind(HandPaintResource pack)
    {
        this.pack = pack;

        // Hidden until the listener fires, so a stale error icon from a previous bind or retry
        // does not stay over the new load.
        stateView.setVisibility(View.GONE);

        Glide.with(bannerView.getContext())
                .load(pack.getPreviewPath())
                .placeholder(loadingDrawable)
                .error(R.drawable.sticker_placeholder_background_yellow)
                .listener(imageLoadListener)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .into(bannerView);

        titleView.setText(pack.getTitle());
        // A null tag list counts as zero stickers.
        int size = pack.getTags() == null ? 0 : pack.getTags().size();
        // The format string receives the sticker count and the file size truncated to an int, in
        // that order.
        countView.setText(String.format(countView.getContext().getResources().getString(R.string.sticker_detail_num_size)
                , size, (int) pack.getFileSize()));
        descView.setText(pack.getThumbnailPath());
        tipView.setVisibility(View.GONE);
    }
}
