/*
 * Shows one sticker row: a Glide-loaded preview, a title, an optional new badge and a download
 * button whose label and background follow the item's status. It tracks two separate states. The
 * first is the item's download status, written through setState and also driven by
 * StickerDownloadManager progress via the adapter. The second is the preview's load state, kept in
 * a view tag so that a failed preview can be retried. Clicks are debounced; the row and the state
 * icon open the detail screen through StickerHolder, and the download button starts a download for
 * fitting statuses.
 */
package com.renvavan.emoji.handpaintui.online.list.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.handpaintui.online.cache.StickerDownloadManager;
import com.renvavan.emoji.handpaintui.online.cache.StickerHolder;
import com.renvavan.emoji.handpaintui.online.detail.view.HPOnlineDetailAct;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.placeholder.PlaceholderDrawable;

public class StickerItemHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "d";
    private ImageView banner;
    private TextView title;
    private ImageView stateView;
    private ImageView newIcon;
    private Context context;
    private HandPaintResource item;
    /**
     * Preview load states stored in the item view's tag, separate from the download status values
     * 1 to 4.
     */
    private final int stateDefault = 0;
    private final int stateFailed = 1;
    private final int stateDone = 2;
    private TextView downloadView;
    private PlaceholderDrawable placeholder;
    private LoadingDrawable target;

    /**
     * Shared by every load this holder starts; returning false from both methods lets Glide still
     * apply its own error image or result to the target.
     */
    private RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // A failed preview puts the placeholder drawable in the state icon and marks the
            // holder failed, which onClick uses to retry.
            stateView.setImageDrawable(placeholder);
            setTag(stateFailed);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            // On success, the state icon shows the circle background and the holder is marked
            // done.
            stateView.setImageResource(R.drawable.bg_sticker_item_circle_padding);
            setTag(stateDone);
            return false;
        }
    };

    public StickerItemHolder(View view) {
        super(view);
        // New holders start in the default preview state.
        setTag(stateDefault);
        // Both drawables are created once per holder and reused by every bind.
        placeholder = new PlaceholderDrawable(context);

        target = new LoadingDrawable(banner.getContext());
    }

    @Override
    protected void init() {
        stateView = (ImageView) findView(R.id.home_sticker_item_banner_state_view);
        banner = (ImageView) findView(R.id.rl_sticker_banner);
        title = (TextView) findView(R.id.iv_sticker_title);
        newIcon = (ImageView) findView(R.id.rl_new_icon);
        downloadView = (TextView) findView(R.id.home_sticker_item_download_view);

        itemView.setOnClickListener(this);
        stateView.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        // Cached for Glide and for starting the detail activity.
        context = itemView.getContext();
    }

    public void bind(HandPaintResource item) {
        // Update state.
        if (item.getStatus() == 1 &&
                StickerDownloadManager.getInstance().isDownloading(item.getId())) {
            item.setStatus(2);
        }

        this.item = item;
        // RESULT caches only the transformed image on disk; the loading drawable shows until the
        // preview arrives, and a fixed yellow background is used on error.
        Glide.with(context).load(item.getPreviewPath())
                .placeholder(target)
                .error(R.drawable.sticker_placeholder_background_yellow)
                .listener(glideListener)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(banner);

        title.setText(item.getTitle());

        // The badge appears only when the local path is the literal "new" in any letter case; an
        // empty or different path hides it.
        if (!TextUtils.isEmpty(item.getLocalPath()) && item.getLocalPath().equalsIgnoreCase("new")) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }

        // Update download ui.
        setState(item.getStatus());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (!ClickUtils.isSingleClick()) return;

        switch (v.getId()) {
            case R.id.home_sticker_item_banner_state_view:
                // Only a failed preview is reloaded; bind also re-applies the title, badge and
                // download state.
                if (getTag() == stateFailed) {
                    // Retry.
                    bind(item);
                }
                // Falls through to open the detail page.
            case R.id.home_sticker_item_container:
                // The item reaches the detail screen through the static StickerHolder rather than
                // through the intent.
                StickerHolder.setCurrent(item);
                context.startActivity(HPOnlineDetailAct.createIntent(context));
                break;
            case R.id.home_sticker_item_download_view:
                // Downloads start only from status 1 or 4; taps while downloading or in use do
                // nothing.
                switch (item.getStatus()) {
                    case 4:
                    case 1:
                        StickerDownloadManager.getInstance().startDownload(item);
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void setState(int state) {
        // The status is written back into the item before the view changes, so a later bind or
        // click sees it, even for values the switch ignores.
        item.setStatus(state);
        Context context = downloadView.getContext();

        switch (state) {
            // 1: not downloaded, 2: downloading, 3: in use, 4: download failed.
            case 1:
                downloadView.setText(context.getResources().getString(R.string.sticker_download_init));
                downloadView.setBackgroundResource(R.drawable.bg_download_yellow_r14);
                break;
            case 2:
                downloadView.setText(context.getResources().getString(R.string.sticker_downloading));
                downloadView.setBackgroundResource(R.drawable.bg_download_yellow_r14);
                break;
            case 4:
                downloadView.setText(context.getResources().getString(R.string.sticker_download_retry));
                downloadView.setBackgroundResource(R.drawable.bg_download_red_r14);
                break;
            case 3:
                downloadView.setText(context.getResources().getString(R.string.current_use_theme_title));
                downloadView.setBackgroundResource(R.drawable.bg_download_gray_r14);
                break;
            default:
                break;
        }
    }

    // Use image view tag to store the state.
    private void setTag(int state) {
        itemView.setTag(R.id.loading_state, state);
    }

    private int getTag() {
        Object value = itemView.getTag(R.id.loading_state);
        // An untagged view reads as the default state.
        return value == null ? stateDefault : (int) value;
    }
}
