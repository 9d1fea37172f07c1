/*
 * Full-width list footer that shows either a loading indicator or a tap-to-retry hint, depending
 * on a NetworkStateItem, and passes retry taps to the ThemeEnableListener.
 */
package com.renvavan.emoji.themenable.holder;

import android.view.View;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.listener.ThemeEnableListener;
import com.renvavan.emoji.themenable.model.NetworkStateItem;
import com.renvavan.emoji.themenable.util.ViewHelper;

public class NetworkStateViewHolder extends BaseViewHolder {
    private View retryView;
    private View loadingView;
    private View loadingLayout;
    private ThemeEnableListener listener;

    public NetworkStateViewHolder(View itemView, ThemeEnableListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void init() {
        ViewHelper.setFullSpan(itemView);
        retryView = findView(R.id.rl_network_state_hit);
        loadingView = findView(R.id.rl_loading_view);
        loadingLayout = findView(R.id.rl_loading_layout);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so the listener given to the constructor must be
                // non-null.
                listener.onRetry();
            }
        });
    }

    // state 2: load failed, 1: loading
    public void bindState(NetworkStateItem item) {
        // Each branch switches all three views together and is skipped when its target view is
        // already visible. A state value other than 1 or 2 leaves the views unchanged.
        if (item.getState() == 2) {
            if (retryView.getVisibility() != View.VISIBLE) {
                retryView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else if (item.getState() == 1) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                retryView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
