/*
 * Shows one online theme as a half-width card with its preview image, label and an optional new
 * badge. bind starts a Glide load of the icon and marks the item as loading. The Glide listener
 * then records loaded or failed and swaps the border or failed drawable into the state overlay. A
 * click on the image or the item logs an analytics event and opens the theme through the
 * ThemeListView callback, reloading first if the image had failed. The bound NetThemeBean and the
 * loading state both live as tags on itemView, which bind, the listener and the click handler
 * share.
 */
package com.renvavan.emoji.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.base.listener.TouchFeedbackListener;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.ui.home.callback.ThemeListView;
import com.renvavan.emoji.ui.placeholder.PlaceholderDrawable;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import org.uma.util.DisplayUtils;

public class ThemeViewHolder extends BaseViewHolder {
    private Drawable borderDrawable;
    private Drawable loadingDrawable;
    private Drawable failedDrawable;
    private ThemeListView callback;
    private ImageView imageView;
    private TextView titleView;
    private ImageView stateView;
    private ImageView newIcon;
    private View noExitHint;
    private Context context;

    public ThemeViewHolder(View itemView, ThemeListView callback) {
        super(itemView);
        context = itemView.getContext();
        this.callback = callback;
        // These drawables are created once per holder and reused on every bind.
        borderDrawable = itemView.getResources().getDrawable(R.drawable.theme_border);
        loadingDrawable = new LoadingDrawable(context);
        failedDrawable = new PlaceholderDrawable(context);
    }

    @Override
    protected void init() {
        imageView = (ImageView) findView(R.id.itemImageView);
        titleView = (TextView) findView(R.id.itemText);
        stateView = (ImageView) findView(R.id.rl_theme_state);
        newIcon = (ImageView) findView(R.id.rl_new_icon);
        noExitHint = findView(R.id.rl_theme_no_exit_hint);

        Context mContext = imageView.getContext();

        View imgLayout = findView(R.id.rl_image_layout);

        // Two cards fit per row: the screen width minus 13dp margins on both sides and a 14dp gap,
        // halved. For a 1080px screen where 13dp is 39px and 14dp is 42px, (1080 - 78 - 42) / 2 =
        // 480.
        int imageWidth = (DisplayUtils.getScreenSize(mContext).x - DisplayUtils.dpToPx(mContext, 13.0F) * 2 - DisplayUtils.dpToPx(mContext, 14.0F)) / 2;
        // Keeps a fixed 1.38 aspect ratio: a width of 480 gives 480 / 1.38 = 347.8, truncated to
        // 347.
        int imageHeight = (int) (imageWidth / 1.38f);

        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) imgLayout.getLayoutParams();
        ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();

        lparams.height = imageHeight;
        lparams.width = imageWidth;
        // The image copies the container's size so the preview fills the layout exactly.
        imgParams.width = lparams.width;
        imgParams.height = lparams.height;

        imgLayout.setLayoutParams(lparams);
        imageView.setLayoutParams(imgParams);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        imageView.setOnTouchListener(new TouchFeedbackListener());
        // Clicks on the image and on the whole item go to the same handler.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }

    public void bind(NetThemeBean data) {
        // The bean is stored as the item tag so onItemClick reads whatever was bound last.
        itemView.setTag(data);
        titleView.setText(data.label);
        stateView.setBackgroundColor(Color.TRANSPARENT);
        noExitHint.setVisibility(View.GONE);

        // Each bind restarts at state 1 (loading) until the Glide listener reports back.
        itemView.setTag(R.id.loading_state, 1);
        stateView.setImageDrawable(borderDrawable);

        // Clears any compound drawables a recycled item may still carry on its title.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        Glide.with(context)
                .load(data.icon)
                .listener(loadListener)
                .placeholder(loadingDrawable)
                .error(R.drawable.default_placeholder_background)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

        // The badge shows only when type equals "new", ignoring case. An empty or null type hides
        // it.
        if ( !TextUtils.isEmpty(data.type) && data.type.equalsIgnoreCase("new")) {
            if ( newIcon.getVisibility() != View.VISIBLE ) {
                newIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if ( newIcon.getVisibility() != View.GONE ) {
                newIcon.setVisibility(View.GONE);
            }
        }
    }

    private void onItemClick() {
        Activity activity = callback.getActivity();
        // Clicks are ignored while the activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int loadingState = (int) itemView.getTag(R.id.loading_state);
        NetThemeBean itemData = (NetThemeBean) itemView.getTag();
        if (itemData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "theme_item");
        bundle.putString("from_source_s", "list_online_theme");
        // flag_s follows the same rule as the badge in bind.
        if ( !TextUtils.isEmpty(itemData.type) && itemData.type.equalsIgnoreCase("new")) {
            bundle.putString("flag_s", "new");
        } else {
            bundle.putString("flag_s", "none");
        }
        bundle.putString("position_s", "" + itemData.position);
        EventLogger.sendEvent(67262581, bundle);
        // Every state opens the theme. Only the failed state 2 rebinds first, which resets the
        // state and restarts the icon load.
        if (loadingState == 3) {
            callback.showTheme(itemData);
        } else if (loadingState == 2) {
            bind(itemData);
            callback.showTheme(itemData);
        } else {
            callback.showTheme(itemData);
        }
    }

    // loading_state: 1 = loading, 2 = failed, 3 = loaded
    private void updateLoadState(boolean isFailed) {
        // Called from the Glide listener when a request finishes. A failure puts the failed
        // drawable in the overlay, and success restores the border.
        if (isFailed) {
            itemView.setTag(R.id.loading_state, 2);
            stateView.setImageDrawable(failedDrawable);
        } else {
            stateView.setImageDrawable(borderDrawable);
            itemView.setTag(R.id.loading_state, 3);
        }
    }

    private RequestListener loadListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object object, Target target, boolean isFirst) {
            updateLoadState(true);
            // Returning false leaves Glide's own handling in place, so the error drawable or the
            // loaded image is still applied.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean fromMemoryCache, boolean isFirstResource) {
            updateLoadState(false);
            return false;
        }
    };

}
