/*
 * Supplies the toolbox grid with its cells: a fixed list of tool entries with one run of ad
 * entries spliced in at position adStartIndex - 1, each drawn with its own view type and holder.
 * The owning layout pushes state in through setAdItems, clearAdItems, setCapitalsOn,
 * setNumberRowOn, setLatinIME and refreshSettings, and these end in notifyDataSetChanged so the
 * grid rebinds. Tool icons are tinted with the theme text color once and kept in a map keyed by
 * string resource id. Ad cells show either a loaded native ad or a default icon and title while
 * the slot holds a placeholder.
 */
package com.renvavan.emoji.ui.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.view.loading.CircleRippleDrawable;
import com.renvavan.emoji.ad.ToolBoxAdHelper;
import com.renvavan.emoji.ad.widget.AdKindView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class ToolBoxAdapter extends BaseAdapter {

    /**
     * Tool entries in grid order, copied from the constructor's array and not changed afterwards.
     */
    private List<ToolBoxLayout.ToolItem> items = new ArrayList<>();
    /**
     * Ad entries shown as one contiguous run; when empty there is no ad cell and the tools fill
     * every position.
     */
    private List<ToolBoxLayout.AdItem> adItems = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * One-based slot of the first ad cell: the run begins at position adStartIndex - 1. It starts
     * at the helper's ad count limit with a floor of 1, and afterwards only clampPosition changes
     * it, always downwards.
     */
    private int adStartIndex;
    private int textColor;
    /**
     * Tinted icons keyed by a string resource id: the tool's titleRes, or a separate id for a
     * toggle's off state, so on and off icons are cached side by side. textColor is fixed at
     * construction, so a cached bitmap stays valid.
     */
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    private boolean capitalsOn = true;
    private boolean numberRowOn;
    private LatinIME latinIME;
    private boolean capsEnabled;
    private boolean themeDotShown;
    private Context context;
    /**
     * Set by setAdItems and cleared by the next ad cell bound, which forces that cell to rebind
     * even though its AdKindView already holds content.
     */
    private boolean adsPending;



    /**
     * Until this is set, refreshSettings turns both preference flags off.
     */
    public void setLatinIME(LatinIME latinIME) {
        this.latinIME = latinIME;
    }

    ToolBoxAdapter(LayoutInflater inflater, ToolBoxLayout.ToolItem[] toolItems, int textColor) {
        this.inflater = inflater;
        Collections.addAll(items, toolItems);
        this.textColor = textColor;
        context = inflater.getContext();
        // latinIME is still null here, so this call only resets capsEnabled and themeDotShown to
        // false.
        refreshSettings();
        int adLimit = ToolBoxAdHelper.getInstance().getAdCountLimit();
        // A limit of 0 or less becomes 1, which puts the ads at position 0; a limit of 3 puts them
        // from position 2.
        adStartIndex = adLimit < 1 ? 1 : adLimit;
    }
    @Override
    public int getCount() {
        return items.size() + adItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Adjusts adStartIndex first so the ranges below fit the current counts.
        clampPosition();

        // ad items are placed between the tool items, starting at adStartIndex - 1
        if(position < adStartIndex - 1){
            return items.get(position);
        }else if(position < adStartIndex - 1 + adItems.size()){
            int index = position - adStartIndex + 1;
            return adItems.get(index < 0 ? 0 : index);
        }else{
            // Past the ad run, subtracting its length gives back the tool index.
            return items.get(position - adItems.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies only when something was removed, so clearing an empty list causes no rebind.
     */
    void clearAdItems(){
        if(!adItems.isEmpty()) {
            adItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole ad run and always notifies, even for an empty list.
     */
    void setAdItems(List<ToolBoxLayout.AdItem> adItems){
        if(!this.adItems.isEmpty()) {
            this.adItems.clear();
        }
        adsPending = true;
        this.adItems.addAll(adItems);
        notifyDataSetChanged();
    }


    /**
     * Without an IME, without a current editor, or for an editor in the app's own package prefix,
     * both flags go false and the grid is always notified; otherwise each flag is read from
     * preferences and notifies only when its value changes.
     */
    void refreshSettings(){
        if(latinIME == null){
            capsEnabled = false;
            themeDotShown = false;
            notifyDataSetChanged();
            return;
        }
        EditorInfo editorInfo = latinIME.getCurrentInputEditorInfo();
        if(editorInfo == null){
            capsEnabled = false;
            themeDotShown = false;
            notifyDataSetChanged();
            return;
        }
        if(editorInfo.packageName.startsWith("com.renvavan")){
            capsEnabled = false;
            themeDotShown = false;
            notifyDataSetChanged();
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean today = SettingsPrefs.isAutoCapsEnabled(preferences);
        if(today != capsEnabled){
            capsEnabled = today;
            notifyDataSetChanged();
        }

        boolean showCustomTheme = AppPrefs.isShowCustomThemePoint(preferences);
        if(showCustomTheme != themeDotShown){
            themeDotShown = showCustomTheme;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a tool cell, type 1 an ad cell; recycled views come back only for their own
        // type, which getView relies on when it reads the holder from the tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        clampPosition();

        // Same ad range as getItem, so the view type and the cast in getView agree.
        if(position >= adStartIndex - 1 && position < adStartIndex - 1 + adItems.size()){
            return 1;
        }

        return 0;
    }



    /**
     * Keeps the ad run from starting later than just after the last tool. Example: 14 tools and no
     * ads give a count of 14, so adStartIndex 20 drops to 13, and that lowered value stays once
     * ads arrive.
     */
    private void clampPosition(){
        int maxPosition = getCount();
        if(adStartIndex >= maxPosition){
            adStartIndex = maxPosition - 1;
        }
        if(adStartIndex > items.size() + 1){
            adStartIndex = items.size() + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object viewHolder= null;
        if (convertView == null) {
            int type = getItemViewType(position);
            if(type == 0) {
                convertView = inflater.inflate(R.layout.toolbox_content_item, parent, false);
                ItemHolder holder = new ItemHolder(convertView);
                convertView.setTag(holder);
                viewHolder = holder;
            }else if(type == 1){
                convertView = inflater.inflate(R.layout.pdk_ad_kind_item, parent, false);
                AdHolder holder = new AdHolder(convertView);
                convertView.setTag(holder);
                viewHolder =holder;
            }
        }else{
            viewHolder = convertView.getTag();
        }

        if(viewHolder instanceof ItemHolder){
            ToolBoxLayout.ToolItem toolBoxItem  = (ToolBoxLayout.ToolItem) getItem(position);
            ItemHolder itemHolder = (ItemHolder)viewHolder;
            itemHolder.textView.setText(toolBoxItem.titleRes);
            itemHolder.textView.setTextColor(textColor);

            Bitmap iconBitmap;
            // Off states of the two toggles use their own drawables, cached under their disable
            // message's string id so they don't collide with the on icon cached under titleRes.
            if((toolBoxItem == ToolBoxLayout.ToolItem.SETTING_CAPITALS)  && !capitalsOn){
                iconBitmap = bitmapCache.get(R.string.setting_capitals_disable);
                if(iconBitmap == null){
                    iconBitmap = ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_capitals_off, textColor);
                    bitmapCache.put(R.string.setting_capitals_disable, iconBitmap);
                }
            }else if(toolBoxItem == ToolBoxLayout.ToolItem.NUMBER_ROW && !numberRowOn){
                iconBitmap = bitmapCache.get(R.string.setting_number_row_toast_disable);
                if(iconBitmap == null){
                    iconBitmap = ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_number_row_off, textColor);
                    bitmapCache.put(R.string.setting_number_row_toast_disable, iconBitmap);
                }
            }
            else {
                iconBitmap = bitmapCache.get(toolBoxItem.titleRes);
                if(iconBitmap == null){
                    iconBitmap = ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), toolBoxItem.iconRes, textColor);
                    bitmapCache.put(toolBoxItem.titleRes, iconBitmap);
                }
            }
            itemHolder.iconView.setImageBitmap(iconBitmap);

            if(toolBoxItem == ToolBoxLayout.ToolItem.CUSTOM_THEME && themeDotShown){
                itemHolder.redDot.setVisibility(View.VISIBLE);
                // The ripple drawable is made once per holder and runs for Integer.MAX_VALUE
                // cycles; hiding the dot only changes visibility.
                if(itemHolder.redDot.getDrawable() == null) {
                    final CircleRippleDrawable rippleDrawable = new CircleRippleDrawable(Color.parseColor("#ee0000"));
                    itemHolder.redDot.setImageDrawable(rippleDrawable);
                    rippleDrawable.setCycles(Integer.MAX_VALUE);
                }
            }else{
                itemHolder.redDot.setVisibility(View.GONE);
            }
        }else if(viewHolder instanceof  AdHolder){
            AdHolder holder = (AdHolder)viewHolder;
            holder.adView.setTextColor(textColor);
            // A shown ad is kept on later binds unless the view is still empty or new ad items
            // were just set. A null nativeAd is the placeholder and gets the default icon and
            // title.
            if(holder.adView.isEmpty() || adsPending) {
                adsPending = false;
                ToolBoxLayout.AdItem item = (ToolBoxLayout.AdItem) getItem(position);
                if (item.nativeAd != null) {
                    holder.adView.setNativeAd(item.nativeAd);
                } else {
                    holder.showDefaultAd();
                }
            }
        }
        return convertView;
    }

    boolean isCapitalsOn() {
        return capitalsOn;
    }

    /**
     * Always notifies; the sync methods in ToolBoxLayout compare before calling.
     */
    void setCapitalsOn(boolean capitalsOn) {
        this.capitalsOn = capitalsOn;
        notifyDataSetChanged();
    }

    boolean isNumberRowOn() {
        return numberRowOn;
    }

    void setNumberRowOn(boolean numberRowOn) {
        this.numberRowOn = numberRowOn;
        notifyDataSetChanged();
    }

    private class ItemHolder {

        TextView textView;
        ImageView iconView;
        ImageView redDot;

        ItemHolder(View rootView) {
            iconView = (ImageView) rootView.findViewById(R.id.itemIcon);
            textView = (TextView) rootView.findViewById(R.id.itemText);
            redDot = (ImageView)rootView.findViewById(R.id.red_dot);
        }

    }

    private class AdHolder {

        AdKindView adView;

        AdHolder(View rootView) {
            adView = (AdKindView) rootView.findViewById(R.id.kindAdItem);
        }

        /**
         * Content for an ad cell whose slot still holds the null placeholder.
         */
        void showDefaultAd(){
            Context context = AppApplication.getAppContext();
            adView.setIconAndTitle(R.drawable.default_native_ad_icon, context.getString(R.string.toolbox_native_ad));
        }
    }
}
