package com.zalrelin.guide.view.wheel.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.dialog.CountryDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of countries: flag and name.
 */
public class CountryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<CountryDialog.Country> data = new ArrayList<>();

    public CountryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CountryDialog.Country> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CountryDialog.Country getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(GuideRes.LayoutRes.layout_country_selecter_item, parent, false);
        CountryDialog.Country country = data.get(position);
        ((ImageView) view.findViewById(GuideRes.IdRes.iv_country_item_flag)).setImageResource(country.getFlagRes());
        ((TextView) view.findViewById(GuideRes.IdRes.tv_country_item_name)).setText(country.getName());
        return view;
    }
}
