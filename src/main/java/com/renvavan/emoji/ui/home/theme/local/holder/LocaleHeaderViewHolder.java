/*
 * Static header row placed between the custom themes and the local themes; it only inflates its
 * layout through inflate.
 */
package com.renvavan.emoji.ui.home.theme.local.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.input.R;

public class LocaleHeaderViewHolder extends BaseViewHolder {

    private LocaleHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public static LocaleHeaderViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new LocaleHeaderViewHolder(inflater.inflate(R.layout.home_locale_theme_header_view, parent, false));
    }

    /**
     * No child views to look up or bind.
     */
    @Override
    protected void init() {

    }
}
