/*
 * Feeds a list view with font entries, loading each entry's typeface from its label into the row
 * text and highlighting the checked one. Selection is held both as selectedPosition and as each
 * tag's checked flag, and setSelectedPosition moves the flag from the old index to the new one
 * before refreshing. Rows are reused through a holder kept as the view's tag.
 */
package com.renvavan.emoji.ui.custom.diytheme.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeTag;
import com.renvavan.emoji.utils.TypefaceLoader;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends BaseAdapter {
    private List<ThemeTag> items;
    /**
     * -1 means nothing is checked yet.
     */
    private int selectedPosition = -1;

    private Drawable selectedDrawable;
    private LayoutInflater inflater;

    public FontAdapter() {
        super();
        items = new ArrayList<>();
        selectedDrawable = ResourceUtils.getDrawable(R.drawable.custom_theme_select_font);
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

    public ThemeTag getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_theme_font_item_view,
                    parent, false);
            viewHolder = new FontViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FontViewHolder) convertView.getTag();
        }
        if (position < getCount()) {
            viewHolder.bind(items.get(position));
        }
        return convertView;
    }

    /**
     * A null list is ignored. The list is copied, and selectedPosition is left as it was, so it
     * still names an index in the new list.
     */
    public void setItems(List<ThemeTag> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the flag at the old index, sets it at the new one and refreshes; choosing the same
     * position again does nothing. The index must exist in the current list.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            if (selectedPosition != -1) {
                items.get(selectedPosition).checked = false;
            }
            items.get(position).checked = true;
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    class FontViewHolder {
        private TextView nameView;
        private View rootView;

        FontViewHolder(View rootView) {
            this.rootView = rootView;
            nameView = (TextView) rootView.findViewById(R.id.rl_font_txt);
        }

        void bind(ThemeTag tagItem) {
            // An empty label skips the typeface call, so a reused row keeps the typeface it last
            // showed.
            if (!TextUtils.isEmpty(tagItem.label)) {
                Typeface tf = TypefaceLoader.getTypeface(rootView.getContext(), tagItem.label);
                nameView.setTypeface(tf);
            }
            if (tagItem.checked) {
                rootView.setBackgroundDrawable(selectedDrawable);
            } else {
                rootView.setBackgroundDrawable(null);
            }
        }
    }
}
