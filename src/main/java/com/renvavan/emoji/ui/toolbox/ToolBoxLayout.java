/*
 * Hosts the keyboard's toolbox: a grid of tool and native ad cells supplied by ToolBoxAdapter,
 * plus the actions started when a cell is tapped. Each attach to the window resets the click timer
 * and calls refresh(true), which re-reads preferences into the adapter, puts a placeholder ad cell
 * in place and asks ToolBoxAdHelper for ads; detaching dismisses the ad dialog, empties the panel
 * cache and drops the ad listener. Taps are debounced, then toggle a preference, open a panel
 * inside the keyboard through ToolContentLayout, start an activity, or show an ad dialog. Panels
 * and the number row toggle use the LatinIME given to setLatinIME.
 */
package com.renvavan.emoji.ui.toolbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.ad.AdDialog;
import com.renvavan.emoji.ad.NativeAdsListener;
import com.renvavan.emoji.ad.ToolBoxAdHelper;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.settings.ContactsSettings;
import com.renvavan.emoji.input.settings.SettingsActivity;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.helper.CloudSupport;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeStats;
import com.renvavan.emoji.ui.language.InputMethodSettingActivity;
import com.renvavan.emoji.ui.selector.SelectorLayout;
import com.renvavan.emoji.ui.toolbar.ToolContentLayout;
import com.renvavan.emoji.ui.toolbox.clipboard.ClipboardView;
import com.renvavan.emoji.ui.toolbox.emoji.EmojiSwitchLayout;
import com.renvavan.emoji.ui.toolbox.settings.SettingSoundLayout;
import com.renvavan.emoji.ui.toolbox.settings.SettingTypefaceLayout;
import com.renvavan.emoji.ui.toolbox.settings.SettingVibrateLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;

/**
 * The layout registers itself as the grid's click listener, so every tap arrives in onItemClick.
 */
public class ToolBoxLayout extends FrameLayout implements AdapterView.OnItemClickListener {

    private LatinIME latinIME;

    private final LayoutInflater inflater;
    private ToolBoxAdapter adapter;
    /**
     * Time of the last accepted click, also reset on attach; onItemClick drops taps within 800 ms
     * of it.
     */
    private long lastClickTime;

    private SharedPreferences preferences;
    /**
     * Panels inflated on first use, keyed by their class simple name and reused on later opens. As
     * a WeakHashMap it can lose an entry once its key string is no longer strongly held, and the
     * next open then inflates a new panel.
     */
    private WeakHashMap<String, View> viewCache = new WeakHashMap<>();

    public ToolBoxLayout(Context context, AttributeSet attrs) {
        // Uses the toolContentUniformStyle attribute as the default style.
        this(context, attrs, R.attr.toolContentUniformStyle);
    }

    public ToolBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // White stays in place if the styled lookup below throws.
        int textColor = Color.WHITE;
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, defStyle,
                    R.style.ToolContentUniform);
            // The highlight color resource is the tool bar text color. -1 means unset, and the
            // theme lookup then returns white.
            int toolBarTextColorRes = array.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
            textColor = ThemeResources.getInstance().getColor(toolBarTextColorRes, Color.WHITE);
        }catch (Throwable throwable){
            // fall back to the default text color
        }finally {
            if(array != null){
                array.recycle();
            }
        }

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbox_content, this);

        GridView gridView = (GridView) findViewById(R.id.gridView);
        // Tablets get 4 columns, other devices 6.
        if(DeviceUtils.isTablet(AppApplication.getAppContext())){
            gridView.setNumColumns(4);
        }else{
            gridView.setNumColumns(6);
        }

        // values() makes the tools appear in their declaration order in ToolItem.
        adapter = new ToolBoxAdapter(inflater, ToolItem.values(), textColor);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);

        preferences  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Only capitals are seeded here; the number row icon and the theme dot wait for refresh on
        // attach.
        adapter.setCapitalsOn(SettingsPrefs.isAutoCapsEnabled(preferences));
    }

    /**
     * Pushes the auto caps preference into the adapter only when it differs, so an unchanged value
     * causes no rebind.
     */
    private void syncEmojiSetting(){
        if(adapter != null) {
            boolean capitalsOn = SettingsPrefs.isAutoCapsEnabled(preferences);
            if (capitalsOn != adapter.isCapitalsOn()) {
                adapter.setCapitalsOn(capitalsOn);
            }
        }
    }

    /**
     * Same as syncEmojiSetting, for the number row icon.
     */
    private void syncNumberRowSetting(){
        if(adapter != null) {
            boolean numberRowOn = SettingsPrefs.isNumberRowEnabled(preferences);
            if (numberRowOn != adapter.isNumberRowOn()) {
                adapter.setNumberRowOn(numberRowOn);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is dismissed with the toolbox, cached panels are released so they are
        // inflated anew on the next attach, and clearing the listener keeps ads that finish
        // loading later from reaching this layout.
        if(adPopup != null){
            adPopup.dismiss();
            adPopup = null;
        }
        if(viewCache != null){
            viewCache.clear();
        }
        ToolBoxAdHelper.getInstance().setListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the timer here makes onItemClick ignore taps in the first 800 ms after the
        // toolbox is attached.
        lastClickTime = System.currentTimeMillis();
        refresh(true);
    }

    /**
     * Refreshes the adapter's flags, optionally restarts ad loading, then syncs the two toggle
     * icons; called with true on every attach.
     */
    public void refresh(boolean reloadAds) {
        adapter.refreshSettings();
        if (reloadAds) {
            loadAdItems();
        }
        syncEmojiSetting();
        syncNumberRowSetting();
    }

    /**
     * Last ad dialog shown, kept so onDetachedFromWindow can dismiss it.
     */
    private AdDialog adPopup;


    /**
     * Shows one placeholder ad cell at once, then swaps in the loaded ads. The listener is
     * registered before loadAd is called, so a result delivered during that call still arrives.
     */
    private void loadAdItems() {
        adapter.clearAdItems();
        // placeholder item shown until the ads are loaded
        List<AdItem> adItems = new ArrayList<>();
        adItems.add(new AdItem(null));
        adapter.setAdItems(adItems);

        ToolBoxAdHelper adHelper = ToolBoxAdHelper.getInstance();
        adHelper.setListener(new NativeAdsListener(){
            @Override
            public void onAdsLoaded(List<BaseNativeAd3> ads) {
                // Results that arrive while the toolbox is not visible are dropped and the
                // placeholder stays.
                if(getVisibility() != VISIBLE){
                    return;
                }
                if(adapter != null) {
                    adapter.clearAdItems();
                    List<AdItem> adItems = new ArrayList<>();
                    // If every ad is filtered out, the list is empty and the ad cell disappears
                    // from the grid.
                    for(BaseNativeAd3 nativeAd: ads){
                        BaseNativeAd2 adContent = nativeAd.getAd();
                        // only ads that have an icon url are shown
                        if(adContent == null || adContent.getIconImage() == null || TextUtils.isEmpty(adContent.getIconImage().getUrl())){
                            continue;
                        }
                        adItems.add(new AdItem(nativeAd));
                    }
                    adapter.setAdItems(adItems);
                }
            }
        });
        adHelper.loadAd();
    }

    /**
     * Declaration order is the grid order. titleRes also serves as the adapter's icon cache key,
     * and iconRes is the drawable tinted for the on state.
     */
    public enum ToolItem {
        CUSTOM_THEME(R.string.custom_theme_title, R.drawable.custom_theme_icon),
        LANGUAGE(R.string.toolbar_language, R.drawable.colored_icon_language_switch),
        SELECTOR(R.string.tool_box_selector, R.drawable.colored_icon_select),
        SIZE(R.string.size_adjust, R.drawable.colored_icon_adjuster),
        CLIPBOARD(R.string.clipboard, R.drawable.colored_icon_clipboard),
        NUMBER_ROW(R.string.number_row, R.drawable.colored_icon_number_row_on),
        SETTING_CAPITALS(R.string.setting_capitals_menu, R.drawable.colored_icon_capitals_on),
        SETTING_TYPEFACE(R.string.setting_typeface, R.drawable.colored_icon_font),
        SETTING_SOUND(R.string.sound, R.drawable.colored_icon_sound),
        SETTING_VIBRATE(R.string.vibrate, R.drawable.colored_icon_vibrate),
        SETTING_CONTACT(R.string.setting_contact_menu, R.drawable.colored_icon_contact),
        EMOJI(R.string.emoji, R.drawable.colored_icon_emoji),
        LIKEUS(R.string.likeus, R.drawable.colored_icon_likeus),
        SETTING_MORE(R.string.setting_more_menu, R.drawable.colored_icon_more);

        ToolItem(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public int titleRes;
        public int iconRes;
    }

    /**
     * Content of an ad cell; a null nativeAd marks the placeholder, drawn with a default icon and
     * answered on click with a loading message.
     */
    public class AdItem {

        public BaseNativeAd3 nativeAd;

        public AdItem(BaseNativeAd3 nativeAd) {
            this.nativeAd = nativeAd;
        }
    }

    /**
     * Inflated once, given the input method, cached, then shown with the selector title. The
     * clipboard, typeface, sound and vibrate panels below follow the same steps.
     */
    private void showSelector(){
        StatsLogger.recordCode(12092);
        EventLogger.sendNameEvent("selector", "tool_box");
        View rootView = viewCache.get(SelectorLayout.class.getSimpleName());
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.selector_view, null, false);
            ((SelectorLayout)rootView).setInputMethodService(latinIME);
            viewCache.put(SelectorLayout.class.getSimpleName(), rootView);
        }
        ToolContentLayout.showFor(ToolBoxLayout.this,
                rootView,
                getResources().getString(R.string.tool_box_selector));
    }


    /**
     * The showEmoji flag goes straight to showForAnimated; taps on the emoji cell pass false.
     */
    public void showEmoji(boolean showEmoji){
        StatsLogger.recordCode(12095);
        EventLogger.sendNameEvent("emoji", "tool_box");
        View rootView = viewCache.get(EmojiSwitchLayout.class.getSimpleName());
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.emoji_switch_view, null, false);
            viewCache.put(EmojiSwitchLayout.class.getSimpleName(), rootView);
        }
        ToolContentLayout.showForAnimated(ToolBoxLayout.this,
                rootView,
                getResources().getString(R.string.emoji), showEmoji);
    }

    private void showClipboard(){
        StatsLogger.recordCode(12096);
        EventLogger.sendNameEvent("clipboard", "tool_box");

        View rootView = viewCache.get(ClipboardView.class.getSimpleName());
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.clipboard_layout, null, false);
            ((ClipboardView)rootView).setLatinIME(latinIME);
            viewCache.put(ClipboardView.class.getSimpleName(), rootView);
        }

        ToolContentLayout.showFor(ToolBoxLayout.this,
                rootView,
                getResources().getString(R.string.clipboard));
    }

    /**
     * Opens SettingsActivity on the contacts preference fragment through the show_fragment extras.
     * NEW_TASK is needed because the context is not an activity; when
     * CloudSupport.isDefaultImeSelected returns false, CLEAR_TASK is added as well.
     */
    private void openContactSettings(){
        StatsLogger.recordCode(12013);
        EventLogger.sendNameEvent("contact", "tool_box");
        try {
            Intent intent = new Intent(getContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!CloudSupport.isDefaultImeSelected()){
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra(":android:show_fragment", ContactsSettings.class.getName());
            intent.putExtra(":android:show_fragment_title", R.string.pref_contacts);
            getContext().startActivity(intent);
        }catch (Exception e){
            // settings screen could not be opened
        }
    }

    private void showTypefaceSettings(){
        EventLogger.sendNameEvent("font", "tool_box");

        View rootView = viewCache.get(SettingTypefaceLayout.class.getSimpleName());
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.setting_typeface_view, null, false);
            viewCache.put(SettingTypefaceLayout.class.getSimpleName(), rootView);

            ((SettingTypefaceLayout)rootView).setLatinIME(latinIME);
        }
        ToolContentLayout.showFor(ToolBoxLayout.this,
                rootView,
                getResources().getString(R.string.setting_typeface));
    }

    private void showSoundSettings(){
        StatsLogger.recordCode(12014);
        EventLogger.sendNameEvent("sound", "tool_box");

        View rootView = viewCache.get(SettingSoundLayout.class.getSimpleName());
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.setting_sound_view, null, false);
            ((SettingSoundLayout)rootView).setLatinIME(latinIME);
            viewCache.put(SettingSoundLayout.class.getSimpleName(), rootView);
        }

        ToolContentLayout.showFor(ToolBoxLayout.this,
                rootView,
                getResources().getString(R.string.sound));
    }

    private void showVibrateSettings(){
        StatsLogger.recordCode(12016);
        EventLogger.sendNameEvent("vibrate", "tool_box");

        View rootView = viewCache.get(SettingVibrateLayout.class.getSimpleName());
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.setting_vibrate_view, null, false);
            ((SettingVibrateLayout)rootView).setLatinIME(latinIME);

            viewCache.put(SettingVibrateLayout.class.getSimpleName(), rootView);
        }

        ToolContentLayout.showFor(ToolBoxLayout.this,
                rootView,
                getResources().getString(R.string.vibrate));
    }

    /**
     * Flips the preference by writing the auto_cap key directly, shows a toast for the new state,
     * updates the icon, then saves. saveEmojiSetting reads the adapter's value, so the adapter has
     * to be updated before it runs.
     */
    private void toggleAutoCapitals(){
        EventLogger.sendNameEvent("autocap", "tool_box");

        if (SettingsPrefs.isAutoCapsEnabled(preferences)) {
            preferences.edit().putBoolean("auto_cap", false).apply();
            ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.setting_capitals_toast_disable);
            if(adapter != null) {
                adapter.setCapitalsOn(false);
            }
            saveEmojiSetting();
        } else {
            preferences.edit().putBoolean("auto_cap", true).apply();
            ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.setting_capitals_toast_enable);
            if(adapter != null) {
                adapter.setCapitalsOn(true);
            }
            saveEmojiSetting();
        }
    }


    /**
     * Flips the number row preference, shows a toast, updates the icon, then refreshes the
     * keyboard so the row change takes effect; latinIME has to be set for that last call.
     */
    private void toggleNumberRow(){
        StatsLogger.recordCode(13009);
        EventLogger.sendNameEvent("number_row", "tool_box");

        if (SettingsPrefs.isNumberRowEnabled(preferences)) {
            SettingsPrefs.setNumberRowEnabled(preferences, false);
            ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.setting_number_row_toast_disable);
            if(adapter != null) {
                adapter.setNumberRowOn(false);
            }
        } else {
            SettingsPrefs.setNumberRowEnabled(preferences, true);
            ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.setting_number_row_toast_enable);
            if(adapter != null) {
                adapter.setNumberRowOn(true);
            }
        }
        latinIME.refreshKeyboard();
    }

    /**
     * Saves the adapter's capitals state rather than re-reading the preference, so it reflects
     * whatever was last pushed to the adapter.
     */
    private void saveEmojiSetting(){
        SettingsPrefs.getInstance().getAutoCapsSaver().saveAutoCaps(adapter.isCapitalsOn());
    }


    /**
     * Handing the IME to the adapter lets refreshSettings read the current editor. Panels already
     * in viewCache keep the IME they were given when inflated.
     */
    public void setLatinIME(LatinIME latinIME) {
        this.latinIME = latinIME;
        if(adapter != null){
            adapter.setLatinIME(latinIME);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ignore clicks that follow too quickly on the previous one
        if(System.currentTimeMillis() - lastClickTime < 800L){
            return;
        }

        // Only accepted clicks move the timer, so each tap must come at least 800 ms after the
        // last accepted one.
        lastClickTime = System.currentTimeMillis();
        // The adapter resolves the grid position to a tool or an ad, stepping over the ad run.
        Object object = adapter.getItem(position);
        if(object instanceof ToolItem){
            switch ((ToolItem)object){
                case SELECTOR:{
                    showSelector();
                    break;
                }
                case CLIPBOARD:{
                    showClipboard();
                    break;
                }
                case EMOJI: {
                    showEmoji(false);
                    break;
                }
                case SETTING_MORE: {
                    openMoreSettings();
                    break;
                }

                case LIKEUS: {
                    openFacebookPage();
                    break;
                }

                case SETTING_CAPITALS: {
                    toggleAutoCapitals();
                    break;
                }

                case NUMBER_ROW: {
                    toggleNumberRow();
                    break;
                }

                case SETTING_VIBRATE: {
                    showVibrateSettings();
                    break;
                }

                case SETTING_CONTACT: {
                    openContactSettings();
                    break;
                }

                case SETTING_SOUND: {
                    showSoundSettings();
                    break;
                }

                case SETTING_TYPEFACE:{
                    showTypefaceSettings();
                    break;
                }

                case SIZE:{
                    showSizeAdjust();
                    break;
                }

                case LANGUAGE: {
                    showLanguageSettings();
                    break;
                }

                case CUSTOM_THEME:{
                    showCustomTheme();
                    break;
                }
                default:
                    break;
            }
        }else if(object instanceof AdItem){
            EventLogger.sendNameEvent("ad", "tool_box");
            AdItem adItem = (AdItem)object;
            // The placeholder is still showing, so only a loading message appears.
            if(adItem.nativeAd == null) {
                ToastUtils.showToastRes(getContext(), R.string.message_loading);
            }else{
                showNativeAd(adItem.nativeAd, view);
            }
        }
    }

    /**
     * Without an IME the click only records stats.
     */
    private void showSizeAdjust(){
        EventLogger.sendNameEvent("size", "tool_box");
        StatsLogger.recordCode(12446);
        if(latinIME != null){
            latinIME.showSizeAdjust();
        }
    }

    private void openMoreSettings(){
        StatsLogger.recordCode(12018);
        EventLogger.sendNameEvent("more", "tool_box");
        try {
            Intent intent = new Intent(getContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!CloudSupport.isDefaultImeSelected()){
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            getContext().startActivity(intent);
        }catch (Exception e){
            // settings screen could not be opened
        }
    }

    private void openFacebookPage(){
        EventLogger.sendNameEvent("likeus", "tool_box");
        Intent intent;
        try {
            // open the page in the Facebook app when it is installed, else in the browser
            getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.facebook_app_page)));
        } catch (Exception e1) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.facebook_web_page)));
        }
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }catch (Exception e){
            // no activity can handle the page
        }
    }

    /**
     * Starts the custom theme activity from the application context, then clears the red dot
     * preference only in the case where ToolBoxAdapter.refreshSettings would show the dot: an IME
     * with a current editor whose package lies outside the app's own prefix.
     */
    private void showCustomTheme(){
        EventLogger.sendNameEvent("custom_theme", "tool_box");
        StatsLogger.recordCode(12452);
        DiyThemeStats.reportThemeSelected("tool_box");

        Context context = AppApplication.getAppContext();
        Intent intent = new Intent(context, CustomThemeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(!CloudSupport.isDefaultImeSelected()){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);

        if(latinIME == null) {
            return;
        }

        EditorInfo editorInfo = latinIME.getCurrentInputEditorInfo();
        if(editorInfo == null) {
            return;
        }

        if(editorInfo.packageName.startsWith("com.renvavan")){
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if(AppPrefs.isShowCustomThemePoint(preferences)){
            AppPrefs.setShowCustomThemePoint(preferences, false);
            // refreshSettings sees the changed preference and hides the dot.
            adapter.refreshSettings();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is anchored at the tapped cell; its show, click and dismiss callbacks only record
     * stats codes.
     */
    private void showNativeAd(BaseNativeAd3 nativeAd,  View view){
        adPopup = new AdDialog(AppApplication.getAppContext(), nativeAd, 
            new AdDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    StatsLogger.recordCode(18118);
                }

                @Override
                public void onShow() {
                    StatsLogger.recordCode(18120);
                }

                @Override
                public void onAdClick() {
                    StatsLogger.recordCode(18119);
                }
            }
        );
        adPopup.show(view);
    }

    /**
     * Opens the language screen with the same task flags as the settings screens, recording stats
     * after the start.
     */
    private void showLanguageSettings(){
        EventLogger.sendNameEvent("language", "tool_box");
        Intent intent = new Intent(getContext(), InputMethodSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!CloudSupport.isDefaultImeSelected()){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        getContext().startActivity(intent);
        StatsLogger.recordCode(12340);
    }
}
