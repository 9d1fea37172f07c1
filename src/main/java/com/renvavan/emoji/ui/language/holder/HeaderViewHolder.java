/*
 * Shows a section-header row in the language list. create inflates the header layout, init finds
 * the divider and title views, and bind picks the title text and divider visibility from the
 * item's type.
 */
package com.renvavan.emoji.ui.language.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;

public class HeaderViewHolder extends BaseViewHolder {

    private View line;
    private TextView title;

    private HeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        line = findView(R.id.rl_line);
        title = (TextView) findView(R.id.rl_title);
    }

    public static HeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.input_method_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * NEW_HEADER_TYPE hides the divider and the other two header types show it. Any other type
     * leaves the views as they were last bound, which on a recycled holder means the earlier
     * header's settings.
     */
    public void bind(InputMethodItem bind) {
        if (bind.getType() == InputMethodItem.NEW_HEADER_TYPE) {
            line.setVisibility(View.GONE);
            title.setText(R.string.input_method_enable_title);

        } else if (bind.getType() == InputMethodItem.RECOMMEND_HEADER_TYPE) {
            line.setVisibility(View.VISIBLE);
            title.setText(R.string.input_method_recommend_title);

        } else if (bind.getType() == InputMethodItem.AVAILABLE_HEADER_TYPE) {
            line.setVisibility(View.VISIBLE);
            title.setText(R.string.input_method_available_title);
        }
    }

    /**
     * True only for item types 0, 1 and 2, the three header constants; the argument is compared
     * against item types, not bean states.
     */
    public static boolean isValidState(int state) {
        return (state == InputMethodItem.NEW_HEADER_TYPE ||
                state == InputMethodItem.AVAILABLE_HEADER_TYPE ||
                state == InputMethodItem.RECOMMEND_HEADER_TYPE);
    }
}
