/*
 * Lays the share apps out as pages of 3-column, 2-row grids, six per page and at most two pages.
 * Grids are cached by position and refilled on each instantiateItem; each cell is tagged with its
 * ShareAppInfo, and onClick maps that tag back to a list index. With more than 12 apps the twelfth
 * cell shows a more item. release empties the cache and the app list and drops the context and
 * listener.
 */
package com.galrifen.social.pick.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalor.common.utils.ClickUtils;
import com.galrifen.social.R;
import com.galrifen.social.pick.model.ShareAppInfo;

import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;
    private int padding;

    private final SparseArray<GridLayout> pageViews = new SparseArray<>();
    private List<ShareAppInfo> appList = new ArrayList<>();

    private OnAppSelectedListener listener;

    public AppPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        padding = DisplayUtils.dp2px(this.context, 20f);
        Point pt = DisplayUtils.getScreenSize(this.context);
        // Three cells share the screen width less 20 dp padding per side; a 1080 px screen at 3x
        // density gives (1080 - 120) / 3 = 320 px per cell.
        itemWidth = (pt.x - (padding * 2)) / 3;
    }

    @Override
    public int getCount() {
        if (appList == null) {
            return 0;
        }
        int MAX_PAGE_SIZE = 2;
        // Ceiling division by 6, capped at 2: 8 apps give (8 + 5) / 6 = 2 pages, and 20 apps give
        // 4, which is cut to 2.
        int count = (appList.size() + 6 - 1)/6;
        return Math.min(count, MAX_PAGE_SIZE);
    }

    public boolean hasMultiplePages() {
        // True above 6 apps, which is when a second page exists.
        return appList != null && !appList.isEmpty() && appList.size() > 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // A cached grid is reused for its position, then emptied and refilled.
        GridLayout view = pageViews.get(position);
        if (view == null) {
            if (context == null) {
                return null;
            }
            view = new GridLayout(context);
            view.setColumnCount(3);
            view.setRowCount(2);
            view.setPadding(padding, 0, padding, 0);
            pageViews.put(position, view);
        }
        view.removeAllViews();
        int pageSizeMax = 6;
        // Up to 6 apps starting at position * 6: with 8 apps, page 0 shows 6 and page 1 shows
        // min(6, 8 - 6) = 2.
        int pageSize = appList.size() <= pageSizeMax ? appList.size() : Math.min(pageSizeMax, appList.size() - position * pageSizeMax);
        for (int i = 0; i < pageSize; i++) {
            View item = createItemView(position * pageSizeMax + i);
            if (item == null) {
                break;
            }
            view.addView(item);
        }
        container.addView(view, params);
        return view;
    }

    private View createItemView(int position) {
        // Returns null past the end of the list, which stops the fill loop.
        if (position >= appList.size()) return null;

        View view = inflater.inflate(R.layout.share_apps_grid_item, null, false);

        GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
        gridLayoutParams.width = itemWidth;
        gridLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(gridLayoutParams);

        View itemRoot = view.findViewById(R.id.item_root);
        ImageView appIcon = (ImageView) view.findViewById(R.id.appIcon);
        TextView appName = (TextView) view.findViewById(R.id.appName);
        itemRoot.setOnClickListener(this);

        ShareAppInfo appInfo = appList.get(position);
        // onClick reads this tag to find the app and its index.
        itemRoot.setTag(appInfo);

        int moreItemPosition = 11;
        // Index 11 is the last cell of page 2; with 13 or more apps it shows the more icon and
        // label instead of that app's icon and name.
        if (appList.size() > moreItemPosition + 1 && position == moreItemPosition) {
            appIcon.setImageResource(R.drawable.common_icon_more);
            appIcon.setColorFilter(appIcon.getContext().getResources().getColor(R.color.social_mask_color));
            if (context != null) {
                appName.setText(context.getResources().getString(R.string.setting_more_menu));
            }
        } else {
            appIcon.setImageDrawable(appInfo.getIcon());
            appName.setText(appInfo.getLabel());
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    public void setApps(List<ShareAppInfo> list) {
        if (list != null) {
            // A null list is ignored; otherwise the old list is cleared and the given list object
            // itself is kept.
            appList.clear();
            appList = list;
            notifyDataSetChanged();
        }
    }

    public void setListener(OnAppSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isSingleClick rejects are ignored.
        if (!ClickUtils.isSingleClick()) return;
        Object tag = v.getTag();
        if (tag != null && tag instanceof ShareAppInfo && listener != null) {

            // The more rule here matches the one in createItemView, so the cell drawn as more also
            // reports onMoreClicked.
            int index = appList.indexOf(tag);
            int moreItemPosition = 11;
            if (appList.size() > moreItemPosition + 1 && index == moreItemPosition) {
                listener.onMoreClicked();
            } else {
                listener.onAppSelected((ShareAppInfo) tag);
            }
        }
    }

    public interface OnAppSelectedListener {
        void onAppSelected(ShareAppInfo info);

        void onMoreClicked();
    }

    public void release() {
        int count = pageViews.size();
        for (int i = 0; i < count; i++) {
            GridLayout layout = pageViews.get(i);
            if (layout != null) {
                layout.removeAllViews();
            }
        }
        pageViews.clear();
        if (!appList.isEmpty()) {
            int size = appList.size();
            for (int i = 0; i < size; i++) {
                // Each ShareAppInfo releases its own resources before the list is emptied.
                appList.get(i).release();
            }
        }
        appList.clear();
        // After this, instantiateItem returns null for every page, since the cache is empty and
        // context is null.
        context = null;
        listener = null;
    }
}
