/*
 * Static header row placed above the custom themes; it only inflates its layout through inflate.
 */
package com.renvavan.emoji.ui.home.theme.local.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;

public class HeaderViewHolder extends BaseViewHolder {

    private HeaderViewHolder(View itemView) {
        super(itemView);
    }

    public static HeaderViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.custom_theme_header_view, parent, false));
    }

    /**
     * No child views to look up or bind.
     */
    @Override
    protected void init() {

    }
}
