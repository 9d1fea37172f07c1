/*
 * Builds the home theme list for a RecyclerView from two lists of LocalThemeBean. An ad row always
 * sits at position 0. Only when custom themes exist, a header, the custom themes and a locale
 * header follow it, and the local themes come last. getItemViewType, getItemCount and bindItem
 * each work out this layout again from the current list sizes, so all three must change together
 * if rows are added or moved. Unless the controller reports isFromIndex, the first row before the
 * local themes is bound with null and acts as an entry item. updateThemes replaces the data and
 * redraws the list.
 */
package com.renvavan.emoji.ui.home.theme.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.home.theme.local.holder.AdViewHolder;
import com.renvavan.emoji.ui.home.theme.local.holder.CustomThemeViewHolder;
import com.renvavan.emoji.ui.home.theme.local.holder.HeaderViewHolder;
import com.renvavan.emoji.ui.home.theme.local.holder.LocaleHeaderViewHolder;
import com.renvavan.emoji.ui.home.theme.local.holder.ThemeItemViewHolder;
import com.renvavan.emoji.ui.home.theme.local.controller.ThemeController;
import com.renvavan.emoji.ui.theme.LocalThemeBean;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {
    /**
     * View-type ids returned by getItemViewType and switched on in buildViewHolder; the values
     * only need to be distinct.
     */
    private static final int HEADER_VIEW = 1;
    private static final int CUSTOM_THEME_ITEM_VIEW = 2;
    private static final int LOCALE_HEADER_VIEW = 3;
    private static final int THEME_ITEM_NORMAL_VIEW = 4;
    private static final int ITEM_AD_VIEW = 5;

    private final boolean enabled = false;
    private final String title = "";
    private LayoutInflater inflater;
    /**
     * Starts as the list handed to the constructor and is cleared and refilled in place by
     * updateThemes, so the caller's list changes too.
     */
    private List<LocalThemeBean> themes;
    /**
     * Stays null until updateThemes gets a non-null custom list; null and empty both mean there is
     * no custom section.
     */
    private List<LocalThemeBean> customThemes;
    private ThemeController listener;

    /**
     * The ad holder created most recently; loadAd is forwarded to it, and it is replaced whenever
     * an ad row is inflated again.
     */
    private AdViewHolder adHolder;

    public ThemeAdapter(Context context, List<LocalThemeBean> themes, ThemeController listener) {
        this.themes = themes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Returns null for an unknown view type; every type that getItemViewType can return is handled
     * here.
     */
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        if (THEME_ITEM_NORMAL_VIEW == viewType) {
            viewHolder = new ThemeItemViewHolder(inflater.inflate(R.layout.home_theme_item, parent, false), listener);
        } else if (HEADER_VIEW == viewType) {
            viewHolder = HeaderViewHolder.inflate(inflater, parent);
        } else if (LOCALE_HEADER_VIEW == viewType) {
            viewHolder = LocaleHeaderViewHolder.inflate(inflater, parent);
        } else if (CUSTOM_THEME_ITEM_VIEW == viewType) {
            viewHolder = new CustomThemeViewHolder(inflater.inflate(R.layout.custom_theme_item_view, parent, false), listener);
        } else if (ITEM_AD_VIEW == viewType) { // 广告
            adHolder = AdViewHolder.inflate(inflater, parent);
            viewHolder = adHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Maps the adapter position back to an index in themes or customThemes; the header and ad rows
     * need no binding. Example with 3 custom themes and isFromIndex false: position 6 is the first
     * theme row, and 6 - (3 + 2) - 1 = 0 selects the entry item, while position 7 gives
     * themes.get(0).
     */
    public void bindItem(BaseViewHolder holder, int position) {
        if (holder instanceof ThemeItemViewHolder) {
            if (hasCustomThemes()) {
                // Skips the two header rows and the custom rows.
                position -= customThemes.size() + 1 + 1;
            }
            --position; // Header
            // From the index screen there is no entry row, so the index maps straight into themes.
            // Otherwise index 0 is the entry item and the remaining rows shift down by one.
            if(listener.isFromIndex()){
                ((ThemeItemViewHolder) holder).bind(themes.get(position));
            }else{
                if(position == 0){
                    ((ThemeItemViewHolder) holder).bind(null);
                }else{
                    ((ThemeItemViewHolder) holder).bind(themes.get(position -1));
                }
            }
        } else if (holder instanceof CustomThemeViewHolder) {
            // Custom rows start at position 2, after the ad and the header, so position 2 maps to
            // customThemes.get(0).
            --position; // Header
            ((CustomThemeViewHolder) holder).bind(customThemes.get(position - 1));
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Size of the custom section including its header; zero when there are no custom themes.
        int deSizeTheme = 0;
        if (hasCustomThemes()) {
            deSizeTheme = customThemes.size() + 1; // + header
        }

        if (position == 0) {
            return ITEM_AD_VIEW;
        }

        // Without custom themes every row after the ad is a theme row, the entry row included.
        if (deSizeTheme == 0) {
            return THEME_ITEM_NORMAL_VIEW;
        }
        if (position == 1) {
            return HEADER_VIEW;
        }
        // With 2 custom themes deSizeTheme is 3: positions 2 and 3 are custom rows, 4 is the
        // locale header, and 5 onward are theme rows.
        if (position < deSizeTheme + 1) {
            return CUSTOM_THEME_ITEM_VIEW;
        }
        if (deSizeTheme + 1 == position) {
            return LOCALE_HEADER_VIEW;
        } else {
            return THEME_ITEM_NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the entry item unless the controller reports isFromIndex.
        int deSizeTheme = (null != listener && listener.isFromIndex() ? 0 : 1);
        if(null != themes){
            deSizeTheme += (themes.size());

        }

        if (hasCustomThemes()) {
            // Two header rows plus the custom rows.
            deSizeTheme += 2;
            deSizeTheme += customThemes.size();
        }
        deSizeTheme++; // 广告
        // With no controller the list is shown empty, so bindItem never reaches
        // listener.isFromIndex.
        return null == listener ? 0 : deSizeTheme;
    }

    /**
     * True for the ad row and the two header rows, which carry no theme.
     */
    public boolean isStaticItem(int position) {
        int type = getItemViewType(position);
        return type == LOCALE_HEADER_VIEW || type == HEADER_VIEW || type == ITEM_AD_VIEW;
    }

    /**
     * localThemes must not be null, because addAll would throw. A null customThemes keeps the
     * current custom list, while an empty one removes the custom section. notifyDataSetChanged
     * makes every row rebind, since the positions shift with the list sizes.
     */
    public void updateThemes(List<LocalThemeBean> localThemes, List<LocalThemeBean> customThemes) {
        if (themes == null) {
            themes = new ArrayList<>();
        }
        themes.clear();
        themes.addAll(localThemes);
        if (customThemes != null) {
            if (this.customThemes == null) {
                this.customThemes = new ArrayList<>();
            }
            this.customThemes.clear();
            this.customThemes.addAll(customThemes);
        }
        notifyDataSetChanged();
    }

    private boolean hasCustomThemes() {
        return customThemes != null && !customThemes.isEmpty();
    }

    public int getCustomCount(){
        return hasCustomThemes() ? customThemes.size() : 0;
    }

    // 广告
    public void loadAd() {
        // Does nothing while the ad row has not been created yet.
        if (adHolder != null) {
            adHolder.loadAd();
        }
    }
}
