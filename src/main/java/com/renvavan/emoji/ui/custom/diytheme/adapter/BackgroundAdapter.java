/*
 * Feeds a list view with ThemeDrawable items, showing each item's drawable with a highlight
 * background behind the selected one. The selection is kept twice, as selectedPosition and as each
 * item's selected flag, and setItems and setSelectedPosition keep the two in step before
 * refreshing. Row views are reused through a holder kept as the view's tag.
 */
package com.renvavan.emoji.ui.custom.diytheme.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeDrawable;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter<T extends ThemeDrawable> extends BaseAdapter {

    private List<T> items;
    /**
     * -1 means nothing is selected; otherwise it is the index of the one item whose flag this
     * adapter set.
     */
    private int selectedPosition = -1;

    private Drawable selectedDrawable;
    private LayoutInflater inflater;

    public BackgroundAdapter() {
        super();
        items = new ArrayList<>();
        selectedDrawable = ResourceUtils.getDrawable(R.drawable.custom_theme_select_background);
        inflater = (LayoutInflater) AppApplication.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackgroundViewHolder viewHolder;
        // Only a new row is inflated and given a holder; a reused row already carries its holder
        // as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_theme_backgroud_item_view,
                    parent, false);
            viewHolder = new BackgroundViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BackgroundViewHolder) convertView.getTag();
        }
        if (position < getCount()) {
            viewHolder.bind(items.get(position));
        }
        return convertView;
    }

    /**
     * A null list is ignored and keeps the current items. The list is copied, so later changes to
     * the caller's list have no effect. The current selection is cleared, so selectedPosition never
     * points past the end of the new list.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            if (selectedPosition != -1) {
                this.items.get(selectedPosition).selected = false;
                selectedPosition = -1;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Choosing the current position again does nothing and skips the refresh. The position must be
     * a valid index into the current list, or get throws.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            if (selectedPosition != -1) {
                items.get(selectedPosition).selected = false;
            }
            items.get(position).selected = true;
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    class BackgroundViewHolder {
        private ImageView iconView;
        private View rootView;

        BackgroundViewHolder(View rootView) {
            this.rootView = rootView;
            iconView = (ImageView) this.rootView.findViewById(R.id.rl_color_icon);
        }

        /**
         * Both the image and the background are set on every bind, because a reused row would
         * otherwise keep the highlight of the item it showed before.
         */
        void bind(T backgroundItem) {
            iconView.setImageDrawable(backgroundItem.drawable);
            if (backgroundItem.selected) {
                rootView.setBackgroundDrawable(selectedDrawable);
            } else {
                rootView.setBackgroundDrawable(null);
            }
        }
    }
}
