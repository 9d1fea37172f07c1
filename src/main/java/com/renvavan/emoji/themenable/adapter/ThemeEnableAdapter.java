/*
 * Backs a RecyclerView list of header, theme, native-ad and network-state rows, all held in one
 * list whose IntHolder value also serves as the view type. setThemes appends themes, removes the
 * network-state row and then adds any ad that arrived earlier. insertAdAt inserts the ad at once
 * only after themes have loaded; otherwise it stores it as pending. After release the list is
 * null, so the count and list methods must not run again.
 */
package com.renvavan.emoji.themenable.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.base.holder.IntHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.holder.AdViewHolder;
import com.renvavan.emoji.themenable.holder.HeaderViewHolder;
import com.renvavan.emoji.themenable.holder.NetworkStateViewHolder;
import com.renvavan.emoji.themenable.holder.ThemeViewHolder;
import com.renvavan.emoji.themenable.listener.ThemeEnableListener;
import com.renvavan.emoji.themenable.model.NetworkStateItem;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.ArrayList;
import java.util.List;

public class ThemeEnableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no ad slot has been requested; insertPendingAd checks this before inserting.
     */
    private int adPosition = -1;
    /**
     * Set by the first non-empty setThemes call and not reset, even by release.
     */
    private boolean themesLoaded = false;
    private LayoutInflater inflater;
    private List<IntHolder> items = new ArrayList<>();
    private NetworkStateItem networkState;
    private ThemeEnableListener listener;
    private NativeAdHolder pendingAd;

    public ThemeEnableAdapter(Context context, ThemeEnableListener l) {
        listener = l;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // view types: 4 header, 2 ad, 3 network state, anything else a theme item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 4) {
            View view = inflater.inflate(R.layout.theme_enable_header_view, parent, false);
            viewHolder = new HeaderViewHolder(view,listener);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.home_ad_item, parent, false);
            viewHolder = new AdViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.home_network_state_item, parent, false);
            viewHolder = new NetworkStateViewHolder(view, listener);
        } else {
            View view = inflater.inflate(R.layout.enable_theme_item, parent, false);
            viewHolder = new ThemeViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A value of 4, 2 or 3 selects a header, ad or network-state row; any other value becomes
        // a theme row, whose item onBindViewHolder then casts to NetThemeBean.
        return items.get(position).getValue();
    }

    public void addItemToTop(IntHolder item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * position is an index into the current items, so it must not exceed their size. Example: with
     * a header and 5 themes (size 6), position 3 puts the ad between the second and third theme.
     * The network row is removed first so it is not counted in that index.
     */
    public void insertAdAt(int position, NativeAdHolder ad) {
        if (themesLoaded) {
            removeNetworkState();
            this.adPosition = position;
            items.add(position, ad);
            notifyDataSetChanged();
        } else {
            this.adPosition = position;
            pendingAd = ad;
        }
    }

    public void setNetworkState(NetworkStateItem state) {
        // Only the first state object is added to the list; later calls with another object just
        // refresh the views.
        if (networkState == null) {
            networkState = state;
            items.add(state);
        }
        notifyDataSetChanged();
    }

    public void setThemes(List<NetThemeBean> themes) {
        if (themes == null || themes.isEmpty()) {
            return;
        }
        // Removing the network row first keeps it from sitting between the earlier rows and the
        // new themes.
        removeNetworkState();
        if (items != null) {
            themesLoaded = true;
            items.addAll(themes);
            insertPendingAd();
            notifyDataSetChanged();
        }
    }

    private void insertPendingAd() {
        // The contains check stops a second setThemes call from adding the same pending ad again.
        if (adPosition != -1 && pendingAd != null && !items.contains(pendingAd)) {
            items.add(adPosition, pendingAd);
        }
    }

    private void removeNetworkState() {
        if (networkState != null) {
            items.remove(networkState);
            networkState = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeViewHolder) {
            // Adapter positions index items directly, so every list change above must be followed
            // by a notify call.
            NetThemeBean t = (NetThemeBean) items.get(position);
            ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
            themeViewHolder.bind(t, position);
        } else if (holder instanceof AdViewHolder) {
            NativeAdHolder item = (NativeAdHolder) items.get(position);
            ((AdViewHolder) holder).bindAd(item);
        } else if (holder instanceof NetworkStateViewHolder) {
            ((NetworkStateViewHolder) holder).bindState(networkState);
        }
    }

    public int getAdPosition() {
        return adPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void release() {
        if (items != null) {
            items.clear();
            // Nulling the list makes getItemCount throw if the adapter is still attached.
            items = null;
        }
        inflater = null;
        networkState = null;
        pendingAd = null;
        listener = null;
    }
}
