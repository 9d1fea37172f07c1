/*
 * Feeds a staggered theme grid from a growing list of network themes: row 0 is a header, row 3
 * normally a native ad card, other rows are themes, and an optional last row is a footer chosen by
 * three flags. getContentItemCount sets the row count, getContentItemViewType maps a row to a type
 * code, createContentViewHolder builds the holder for that code, and bindContentViewHolder maps a
 * theme row back to a list index. setErrorVisible, clearError and showLoadingMore each change a
 * flag and call notifyDataSetChanged.
 */
package com.renvavan.emoji.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.stickers.home.view.widget.LoadMoreAdapter;
import com.renvavan.emoji.ui.home.callback.ThemeListView;
import com.renvavan.emoji.ui.home.holder.BannerAdHolder;
import com.renvavan.emoji.ui.home.holder.NetworkErrorHolder;
import com.renvavan.emoji.ui.theme.NetThemeBean;
import com.renvavan.emoji.ui.viewholder.ContactsViewHolder;
import com.renvavan.emoji.ui.viewholder.NativeAdViewHolder;
import com.renvavan.emoji.ui.viewholder.ThemeViewHolder;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends LoadMoreAdapter {
    private static final String TAG = "a";
    /**
     * Only ever appended to by addThemes; bindContentViewHolder maps grid rows onto these indexes.
     */
    private List<NetThemeBean> themes = new ArrayList<>();
    private LayoutInflater inflater3;
    private BannerAdHolder footerHolder3;
    private NativeAdViewHolder adHolder;
    private ContactsViewHolder headerHolder;

    private boolean showLoadingMore;
    private boolean showError;
    private boolean compactError;
    private boolean showDownloadAll;
    /**
     * Non-theme rows before the footer: 2 (header and ad slot) with at least two themes, else 1;
     * recomputed on every getContentItemCount call.
     */
    private int leadingCount;

    private ThemeListView listView;

    public ThemeListAdapter(ThemeListView listView, Context context) {
        super(context);
        this.listView = listView;
        inflater3 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer starts 380 dp tall until addThemes switches it to wrap content.
        setFooterHeight(DisplayUtils.dp2px(context, 380));
    }

    /**
     * A null list adds nothing and skips notifyDataSetChanged but still clears the loading and
     * error flags; the download-all footer is chosen only while no themes are held.
     */
    public void addThemes(List<NetThemeBean> list, boolean showAllDownload) {
        if (list != null) {
            themes.addAll(list);
            notifyDataSetChanged();
        }
        showLoadingMore = false;
        showError = false;
        showDownloadAll = themes.size() == 0;
        setFooterHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setErrorVisible(boolean compact) {
        compactError = compact;
        showError = true;
        notifyDataSetChanged();
    }

    public void clearError() {
        showError = false;
        notifyDataSetChanged();
    }

    public void showLoadingMore() {
        showLoadingMore = true;
        notifyDataSetChanged();
    }

    @Override
    protected void bindContentViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ThemeViewHolder) {
            //positions after the ad slot at 3 shift back by one
            int index = position - 1;
            // Rows 1 and 2 give indexes 0 and 1; row 4 gives 3, decremented to 2, and row 6 gives
            // 4.
            if (index > 2) {
                index--;
            }
            NetThemeBean themeBean = themes.get(index);
            themeBean.position = position;
            ((ThemeViewHolder) holder).bind(themeBean);
        } else if (holder instanceof NetworkErrorHolder) {
            NetworkErrorHolder errorHolder = (NetworkErrorHolder) holder;
            errorHolder.setCompactMode(compactError);
            int viewHeight = errorHolder.itemView.getMeasuredHeight();
            // Height is 0 before the first layout, so the row is measured unconstrained to get a
            // height for the footer.
            if (viewHeight == 0) {
                int dividerMeasureSpec =
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int measureHeightSpec =
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                errorHolder.itemView.measure(dividerMeasureSpec, measureHeightSpec);
                viewHeight = errorHolder.itemView.getMeasuredHeight();
            }
            setFooterHeight(viewHeight);
        }
    }

    @Override
    protected BaseViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Codes match getContentItemViewType; header and banner holders are kept for releaseAds.
        if (viewType == 2) {
            //header
            holder = headerHolder = new ContactsViewHolder(
                    inflater3.inflate(R.layout.home_theme_header_view, parent, false), listView);
        } else if (viewType == 3) {
            //error
            holder = NetworkErrorHolder.create(inflater3, parent, listView);
        } else if (viewType == 4) {
            footerHolder3 =
                    BannerAdHolder.createWithAd(inflater3, parent, themes.size() != 2);
            holder = footerHolder3;
        } else if (viewType == 5) {
            footerHolder3 = BannerAdHolder.createDownloadAll(inflater3, parent);
            holder = footerHolder3;
        } else if (viewType == 6) {
            holder = adHolder = new NativeAdViewHolder(inflater3.inflate(R.layout.ad_card_with_big_button, parent, false));
        } else {
            holder = new ThemeViewHolder(inflater3.inflate(R.layout.home_theme_item, parent, false), listView);
        }
        return holder;
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        // Only the last row can be a footer, and only with a flag set; download-all wins over
        // error, which wins over loading-more. Example: 5 themes with showError give 8 rows, and
        // row 7 returns 3.
        if (getContentItemCount() - 1 == position && (showError || showLoadingMore || showDownloadAll)) {
            if (showDownloadAll) {
                return 5;
            } else if (showError) {
                return 3;
            } else {
                return 4;
            }
        }
        // Checked after the footer, so a last row 3 with a flag set becomes a footer, not the ad.
        if (position == 3) {
            return 6;
        }
        return 1;
    }

    @Override
    protected int getContentItemCount() {
        int size = themes.size();
        // Example: 5 themes give 2 + 5 = 7 rows, or 8 with an error, loading-more or download-all
        // footer.
        if (size >= 2) {
            leadingCount = 2;
        } else {
            leadingCount = 1;
        }
        int count = leadingCount + size;
        if (showError || showLoadingMore || showDownloadAll) {
            count++;
        }
        return count;
    }

    public void releaseAds() {
        // Releases the header and the latest banner holder and drops both, so a repeat call does
        // nothing.
        if (headerHolder != null) {
            headerHolder.release();
            headerHolder = null;
        }
        if (footerHolder3 != null) {
            footerHolder3.releaseAd();
            footerHolder3 = null;
        }
    }
}
