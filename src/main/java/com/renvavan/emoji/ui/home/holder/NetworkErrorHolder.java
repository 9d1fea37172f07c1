/*
 * Full-span grid row shown for a network error: tapping anywhere on it calls retry on its
 * ThemeListView, and setCompactMode switches between two looks.
 */
package com.renvavan.emoji.ui.home.holder;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.home.callback.ThemeListView;

import org.uma.util.DisplayUtils;

public class NetworkErrorHolder extends BaseViewHolder implements View.OnClickListener{
    private ImageView iconView;
    private TextView titleView;

    private ThemeListView listener;

    private NetworkErrorHolder(View view, ThemeListView listener) {
        super(view);
        this.listener = listener;
    }

    /**
     * iconView and titleView are set only here, so setCompactMode relies on init having run.
     */
    @Override
    protected void init() {
        itemView.setOnClickListener(this);
        iconView = (ImageView) findView(R.id.rl_error_icon);
        titleView = (TextView) findView(R.id.rl_error_title);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
    }

    public static NetworkErrorHolder create(LayoutInflater inflater, ViewGroup parent,
                                           ThemeListView listener) {
        return new NetworkErrorHolder(
                inflater.inflate(R.layout.home_sticker_network_error_view, parent, false), listener);
    }

    public void setCompactMode(boolean compact) {
        Context context = itemView.getContext();
        // Compact shows the icon with 6 dp top and 60 dp bottom title padding; otherwise the icon
        // is gone and padding is 4 dp and 22 dp.
        if (compact) {
            // Padding changes only when visibility changes, so repeat calls with the same mode
            // leave the layout alone.
            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setPadding(0, DisplayUtils.dp2px(context, 6), 0,
                        DisplayUtils.dp2px(context, 60));
            }
        } else {
            if (iconView.getVisibility() != View.GONE) {
                iconView.setVisibility(View.GONE);
                titleView.setPadding(0, DisplayUtils.dp2px(context, 4), 0,
                        DisplayUtils.dp2px(context, 22));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null listener makes taps do nothing.
        if (listener != null) {
            listener.retry();
        }
    }
}
