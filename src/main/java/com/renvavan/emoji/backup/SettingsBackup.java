/*
 * Gathers a snapshot of the keyboard's setup and settings state into an analytics Bundle. One
 * shared instance is handed to the collector base class. Its collectSettings first lets
 * FantasyManager add its own entries. It then reads the app context's default SharedPreferences,
 * resources and input method manager, and writes each value under a fixed key. Each key's suffix
 * goes with the put call used: _b for booleans, _s for strings and _l for ints.
 */
package com.renvavan.emoji.backup;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.zalrelin.core.FantasyManager;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.PermissionUtils;
import com.renvavan.emoji.common.config.XalTestConfig;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.helper.UsageAccessHelper;
import com.renvavan.emoji.ui.setup.SetupActivity;
import org.alex.analytics.collector.BundleCollector;

public class SettingsBackup extends BundleCollector {
    /**
     * The constructor is private, so this field holds the only instance.
     */
    public final static SettingsBackup instance = new SettingsBackup();
    private SettingsBackup(){}
    /**
     * Fills the given bundle in place and returns nothing; keys written here replace any earlier
     * entries with the same name.
     */
    @Override
    public void collectSettings(Bundle settings) {
        FantasyManager.fillAnalyticsBundle(settings, AppApplication.getAppContext());
        Context context = AppApplication.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 0: keyboard not enabled, 1: enabled but not default, 2: default keyboard
        int defaultState;
        // The default-keyboard check runs only after the enabled check passes, so a disabled
        // keyboard always reports 0.
        if(!SetupActivity.isImeEnabled(context, imm)){
            defaultState = 0;
        }else if(!SetupActivity.isDefaultIme(context, imm)){
            defaultState = 1;
        }else{
            defaultState = 2;
        }
        settings.putInt("keyboard_default_l", defaultState);
        // On devices without usage access support this key is never written, so it is absent
        // rather than false.
        if(UsageAccessHelper.isUsageAccessSupported(context)){
            settings.putBoolean(Manifest.permission.PACKAGE_USAGE_STATS + "_b",
                    UsageAccessHelper.hasUsageAccess(context));
        }
        settings.putBoolean(Manifest.permission.READ_CONTACTS + "_b",
                PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}) );
        settings.putBoolean("auto_caps_b", SettingsPrefs.isAutoCapsEnabled(prefs));
        // The theme is stored as a string; when the preference is unset, the default index string
        // from resources is reported instead.
        settings.putString("current_theme_s",
                prefs.getString("pref_keyboard_layout_20110916",
                        context.getString(R.string.config_default_keyboard_theme_index)));
        // A disabled key sound reports 0 whatever state is stored; otherwise the stored state is
        // reported as is.
        settings.putInt("key_sound_state_l",
                SettingsPrefs.isKeySoundDisabled(prefs, res) ? 0:SettingsPrefs.getKeySoundState(prefs));
        settings.putBoolean("key_vibrate_state_b",
                SettingsPrefs.readVibrateEnabled(prefs, res));
        // Auto-caps is written a second time under this key with the same value as auto_caps_b.
        settings.putBoolean("auto_caps_state_b",
                SettingsPrefs.isAutoCapsEnabled(prefs));
        settings.putBoolean("keypress_popup_state_b",
                SettingsPrefs.isKeyPopupEnabled(prefs, res));
        settings.putBoolean("block_offensive_words_state_b",
                SettingsPrefs.isBlockOffensiveEnabled(prefs, res));
        settings.putInt("auto_correction_state_l",
                SettingsPrefs.getAutoCorrectionState(prefs));
        settings.putBoolean("enable_gesture_typing_state_b",
                SettingsPrefs.isGestureTypingEnabled(prefs, res));
        settings.putBoolean("dynamic_floating_preview_state_b",
                SettingsPrefs.isDynamicFloatingPreviewEnabled(prefs));
        settings.putBoolean("show_gesture_trail_state_b",
                SettingsPrefs.isGestureTrailShown(prefs));
        settings.putBoolean("next_word_suggestions_state_b",
                SettingsPrefs.isNextWordSuggestionEnabled(prefs));
        settings.putBoolean("double_space_period_state_b",
                SettingsPrefs.isDoubleSpacePeriodEnabled(prefs));
        settings.putBoolean("show_slide_indicator_state_b",
                SettingsPrefs.isSlideIndicatorShown(prefs));
        settings.putInt("key_popup_dismiss_delay_state_l",
                SettingsPrefs.getKeyPopupDismissDelay(prefs, res));
        settings.putBoolean("number_row_b",SettingsPrefs.isNumberRowEnabled(prefs));
        String typeface = SettingsPrefs.getTypefaceFile(prefs);
        // TextUtils.isEmpty is true for both null and "", so either case is reported as "default".
        settings.putString("typeface_s", TextUtils.isEmpty(typeface) ? "default" : typeface);
        settings.putBoolean("is_global_typeface_state_b", SettingsPrefs.isLatestKeyFontFromGlobal(prefs));
        settings.putInt("xal_v5_test_val_l", XalTestConfig.getInstance(context).getTestValue());
    }
}
