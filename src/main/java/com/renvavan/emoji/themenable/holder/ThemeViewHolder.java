/*
 * Grid item holder for one downloadable theme. bind stores the NetThemeBean and its position in
 * view tags, shows the label, and has Glide load the icon into one reused target. The target
 * records the outcome in the loading_state tag, 3 on success and 2 on failure, and shows a reload
 * icon on failure. Clicks read that tag: a loaded item reports the theme to the listener, a failed
 * item reloads its icon and still reports the theme, and an item still loading shows a toast.
 */
package com.renvavan.emoji.themenable.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.Glide;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.themenable.listener.ThemeEnableListener;
import com.renvavan.emoji.ui.placeholder.PlaceholderDrawable;
import com.renvavan.emoji.ui.theme.NetThemeBean;

public class ThemeViewHolder extends BaseViewHolder {
    private static final String TAG = com.renvavan.emoji.ui.viewholder.ThemeViewHolder.class.getSimpleName();
    private ImageView iconView;
    private TextView titleView;
    private ThemeEnableListener listener;
    private Context context;
    private PlaceholderDrawable placeholder;
    private ImageView stateIcon;
    private Drawable loadingDrawable;

    public ThemeViewHolder(View itemView, ThemeEnableListener listener) {
        super(itemView);
        // Glide.with on the application context ties the image requests to the app's lifetime
        // rather than to an activity's.
        context = AppApplication.getAppContext();
        this.listener = listener;
        loadingDrawable = new LoadingDrawable(AppApplication.getAppContext());
    }

    // loading_state tag: 1 loading, 2 failed, 3 loaded
    @Override
    protected void init() {
        iconView = (ImageView) findView(R.id.itemImageView);
        titleView = (TextView) findView(R.id.itemText);
        placeholder = new PlaceholderDrawable(titleView.getContext());
        stateIcon = (ImageView) findView(R.id.rl_reload_view);
        stateIcon.setImageDrawable(placeholder);
        ImageView themeStateView = (ImageView) findView(R.id.rl_theme_state);
        stateIcon.setAlpha(0.6f);
        themeStateView.setAlpha(0.5f);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This assumes bind has already run; on an unbound view the tag is null and
                    // unboxing it throws NullPointerException.
                    int downloadStatus = (Integer)itemView.getTag(R.id.loading_state);
                    if(downloadStatus == 3){

                        NetThemeBean tag = (NetThemeBean) itemView.getTag();
                        listener.onThemeSelected(tag);
                        StatsLogger.recordCode(12986);

                        return;
                    }else if(downloadStatus == 2){

                        // view is itemView here, so these are the tags bind set. Rebinding resets
                        // the state to 1 and starts a new icon load before the theme is reported.
                        NetThemeBean data = (NetThemeBean)view.getTag();
                        int position = (Integer) view.getTag(R.id.position);
                        bind(data,position);

                        listener.onThemeSelected(data);
                        StatsLogger.recordCode(12986);
                        return;

                    }else {
                        ToastUtils.showToastRes(context,R.string.message_loading);
                    }

                }
            }
        });
    }

    /**
     * A single target is reused for every bind, so starting a new load into it replaces this
     * holder's previous request.
     */
    private ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> glideTarget = new ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>(iconView) {
        @Override
        protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
            iconView.setImageDrawable(resource);
            setLoading(false);
        }

        @Override
        public void setDrawable(Drawable drawable) {
            super.setDrawable(drawable);
            setLoading(false);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable drawable) {
            // The failure state is set after super, so the item ends up marked 2 and the next
            // click retries the load.
            super.onLoadFailed(e, drawable);
            setLoading(true);
        }
    };

    public void bind(NetThemeBean data, int position) {
        itemView.setTag(data);
        titleView.setText(data.label);
        itemView.setTag(R.id.position,position);
        // Each bind resets the state to 1, so a click only shows a toast until the target reports
        // success or failure.
        itemView.setTag(R.id.loading_state, 1);
        stateIcon.setVisibility(View.GONE);
        // DiskCacheStrategy.SOURCE caches the original downloaded data, not the center-cropped
        // result.
        Glide.with(context).load(data.icon)
                .placeholder(loadingDrawable).error(R.drawable.default_placeholder_background).centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(glideTarget);
    }

    private void setLoading(boolean loading) {
        // A true argument marks a failed load, storing 2 and showing the reload icon; false stores
        // 3 and hides it.
        if (loading) {
            itemView.setTag(R.id.loading_state, 2);
            if (stateIcon.getVisibility() != View.VISIBLE) {
                stateIcon.setVisibility(View.VISIBLE);
            }
        } else {
            itemView.setTag(R.id.loading_state, 3);
            if (stateIcon.getVisibility() == View.VISIBLE) {
                stateIcon.setVisibility(View.GONE);
            }
        }
    }
}
