package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.renvavan.emoji.input.InputSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The keyboard's preferences, read and written in the SharedPreferences the callers hand in (the
 * default ones). Keys shown on the settings screens are those of res/xml/prefs.xml and
 * res/xml/contacts.xml, and the defaults match theirs.
 */
public final class SettingsPrefs {

    private static final String KEY_AUTO_CAP = "auto_cap";
    private static final String KEY_NUMBER_ROW = "pref_show_number_row";
    private static final String KEY_VIBRATE_ON = "vibrate_on";
    private static final String KEY_VIBRATION_DURATION = "pref_vibration_duration_settings";
    private static final String KEY_SOUND_ON = "sound_on";
    private static final String KEY_SOUND_TYPE = "sound_custom_type";
    private static final String KEY_SOUND_VOLUME = "pref_keypress_sound_volume";
    private static final String KEY_POPUP_ON = "popup_on";
    private static final String KEY_POPUP_DISMISS_DELAY = "pref_key_preview_popup_dismiss_delay";
    private static final String KEY_NEXT_WORD = "next_word_prediction";
    private static final String KEY_BLOCK_OFFENSIVE = "pref_key_block_potentially_offensive";
    private static final String KEY_DOUBLE_SPACE_PERIOD = "pref_key_use_double_space_period";
    private static final String KEY_CONTACTS_DICT = "pref_key_use_contacts_dict";
    private static final String KEY_AUTO_CORRECTION = "pref_key_auto_correction_threshold";
    private static final String KEY_GESTURE_INPUT = "gesture_input";
    private static final String KEY_GESTURE_FLOATING_PREVIEW = "pref_gesture_floating_preview_text";
    private static final String KEY_GESTURE_TRAIL = "pref_gesture_preview_trail";
    private static final String KEY_SLIDE_INDICATOR = "pref_show_slide_indicator";
    private static final String KEY_SHOW_LAUNCHER_ICON = "pref_show_setup_wizard_icon";
    private static final String KEY_TYPEFACE_FILE = "pref_keyboard_typeface_file";
    private static final String KEY_FONT_FROM_GLOBAL = "pref_is_latest_key_font_from_global";
    private static final String KEY_COMBO_ITEM_SIZE = "emoji_combo_item_size";
    private static final String KEY_COMBO_RECENT_SIZES = "emoji_combo_recent_sizes";
    private static final String KEY_EMOJI_COUNTS = "emoji_key_counts";
    private static final String KEY_HOT_WORD_TIME = "pref_dict_hot_word_time";
    private static final String KEY_BASE_WORD_TIME = "pref_dict_base_word_time";
    private static final String KEY_LAST_UPDATE_DAY = "pref_dict_last_update_day";
    private static final String KEY_LAST_NOTIFY_TIME = "pref_dict_last_notify_time";
    private static final String KEY_DICT_STATES = "pref_dict_states";
    private static final String KEY_LANGUAGES = "pref_enabled_languages";
    private static final String KEY_SAVED_SUBTYPE = "pref_saved_subtype";
    private static final String KEY_AUTO_SELECT_LANGUAGE = "pref_auto_select_language";
    private static final String KEY_CONTACTS_AUTOMATIC = "pref_contacts_automatic";
    private static final String KEY_CONTACTS_LAST_IMPORT = "pref_contacts_last_import_time";
    private static final String KEY_NEED_IMPORT_CONTACTS = "pref_need_import_contacts";
    private static final String KEY_LAST_TIP_NEW_VERSION = "pref_key_last_tip_new_version";

    private static final int DEFAULT_VIBRATION_DURATION = 20;
    private static final int DEFAULT_POPUP_DISMISS_DELAY = 70;
    private static final int DEFAULT_SOUND_TYPE = 2;
    private static final int DEFAULT_COMBO_ITEM_SIZE = 9;

    private static final SettingsPrefs INSTANCE = new SettingsPrefs();

    private final AutoCapsSaver autoCapsSaver = new AutoCapsSaver();

    private SettingsPrefs() {
    }

    public static SettingsPrefs getInstance() {
        return INSTANCE;
    }

    public AutoCapsSaver getAutoCapsSaver() {
        return autoCapsSaver;
    }

    /** Saves an auto-capitalization change made in the tool box into the keyboard's settings. */
    public static final class AutoCapsSaver {
        public void saveAutoCaps(boolean enabled) {
            SharedPreferences prefs = InputSettings.getInstance().getSettings();
            if (prefs != null) {
                prefs.edit().putBoolean(KEY_AUTO_CAP, enabled).apply();
            }
        }
    }

    // Plain values under a caller's key.

    public static String getString(String key, SharedPreferences prefs) {
        return prefs.getString(key, "");
    }

    /** A null value removes the key. */
    public static void putString(String key, SharedPreferences prefs, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    // Typing.

    public static boolean isAutoCapsEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_AUTO_CAP, true);
    }

    public static boolean isNumberRowEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_NUMBER_ROW, false);
    }

    public static void setNumberRowEnabled(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean(KEY_NUMBER_ROW, enabled).apply();
    }

    public static boolean isKeyPopupEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(KEY_POPUP_ON, true);
    }

    public static int getKeyPopupDismissDelay(SharedPreferences prefs, Resources res) {
        return prefs.getInt(KEY_POPUP_DISMISS_DELAY, DEFAULT_POPUP_DISMISS_DELAY);
    }

    public static boolean isNextWordSuggestionEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_NEXT_WORD, true);
    }

    public static boolean isBlockOffensiveEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(KEY_BLOCK_OFFENSIVE, true);
    }

    public static boolean isDoubleSpacePeriodEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_DOUBLE_SPACE_PERIOD, true);
    }

    public static boolean isContactsEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_CONTACTS_DICT, true);
    }

    /** 0 off, 1 modest, 2 aggressive, 3 very aggressive. */
    public static int getAutoCorrectionState(SharedPreferences prefs) {
        return prefs.getInt(KEY_AUTO_CORRECTION, 1);
    }

    public static boolean isGestureTypingEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(KEY_GESTURE_INPUT, true);
    }

    public static boolean isDynamicFloatingPreviewEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_GESTURE_FLOATING_PREVIEW, true);
    }

    public static boolean isGestureTrailShown(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_GESTURE_TRAIL, true);
    }

    public static boolean isSlideIndicatorShown(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SLIDE_INDICATOR, true);
    }

    public static boolean shouldShowLauncherIcon(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(KEY_SHOW_LAUNCHER_ICON, true);
    }

    // Sound and vibration.

    public static boolean readVibrateEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(KEY_VIBRATE_ON, false);
    }

    /** Milliseconds. */
    public static int readVibrationDuration(SharedPreferences prefs, Resources res) {
        return prefs.getInt(KEY_VIBRATION_DURATION, DEFAULT_VIBRATION_DURATION);
    }

    public static boolean isKeySoundDisabled(SharedPreferences prefs, Resources res) {
        return !prefs.getBoolean(KEY_SOUND_ON, true);
    }

    /** 0..1. */
    public static float getKeypressSoundVolume(SharedPreferences prefs) {
        return prefs.getFloat(KEY_SOUND_VOLUME, 0.5f);
    }

    /** 1 system, 2 lemon, 3 drip, 4 piano, 5 mechanics, 6 the theme's pack. */
    public static int getKeySoundState(SharedPreferences prefs) {
        return prefs.getInt(KEY_SOUND_TYPE, DEFAULT_SOUND_TYPE);
    }

    /** The current sound for event logs: the sound type, or "0" while the sound is off. */
    public static String getLogLabel(SharedPreferences prefs) {
        if (!prefs.getBoolean(KEY_SOUND_ON, true)) {
            return "0";
        }
        return String.valueOf(getKeySoundState(prefs));
    }

    // Key font.

    /** The keyboard's font file (an asset path), "" for the system font. */
    public static String getTypefaceFile(SharedPreferences prefs) {
        return prefs.getString(KEY_TYPEFACE_FILE, "");
    }

    /** A font picked in the tool box also becomes the latest key font choice. */
    public static void setTypefaceFile(SharedPreferences prefs, String file) {
        prefs.edit().putString(KEY_TYPEFACE_FILE, file).putBoolean(KEY_FONT_FROM_GLOBAL, true).apply();
    }

    /** Whether the user ever picked a font in the tool box. */
    public static boolean isTypefaceChosen(SharedPreferences prefs) {
        return prefs.contains(KEY_TYPEFACE_FILE);
    }

    /** True when the latest key font choice is the tool box's, false when it is a theme's. */
    public static boolean isLatestKeyFontFromGlobal(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_FONT_FROM_GLOBAL, true);
    }

    public static void setCustomFontReset(SharedPreferences prefs, boolean fromGlobal) {
        prefs.edit().putBoolean(KEY_FONT_FROM_GLOBAL, fromGlobal).apply();
    }

    // Emoji panels.

    /** The cell span of the combo panel's recent row: 9 normal, 6 medium. */
    public static int getComboItemSize(SharedPreferences prefs) {
        return prefs.getInt(KEY_COMBO_ITEM_SIZE, DEFAULT_COMBO_ITEM_SIZE);
    }

    public static void setComboItemSize(SharedPreferences prefs, int size) {
        prefs.edit().putInt(KEY_COMBO_ITEM_SIZE, size).apply();
    }

    public static String getComboRecentSizes(SharedPreferences prefs) {
        return prefs.getString(KEY_COMBO_RECENT_SIZES, "");
    }

    public static void setComboRecentSizes(SharedPreferences prefs, String sizes) {
        prefs.edit().putString(KEY_COMBO_RECENT_SIZES, sizes).apply();
    }

    /** Use counts of emoji, stored as "code,count" entries. */
    public static Map<String, Integer> readEmojiCounts(SharedPreferences prefs) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String entry : prefs.getStringSet(KEY_EMOJI_COUNTS, new HashSet<String>())) {
            String[] parts = entry.split(",");
            if (parts.length >= 2) {
                try {
                    counts.put(parts[0], Integer.valueOf(parts[1]));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        return counts;
    }

    // Dictionaries and languages.

    /** When the hot words were last updated (server time). */
    public static long getDTime(SharedPreferences prefs) {
        return prefs.getLong(KEY_HOT_WORD_TIME, 0);
    }

    public static void setHotWordTime(SharedPreferences prefs, long time) {
        prefs.edit().putLong(KEY_HOT_WORD_TIME, time).apply();
    }

    /** When the base words were last updated (server time). */
    public static long getMTime(SharedPreferences prefs) {
        return prefs.getLong(KEY_BASE_WORD_TIME, 0);
    }

    public static void setBaseWordTime(SharedPreferences prefs, long time) {
        prefs.edit().putLong(KEY_BASE_WORD_TIME, time).apply();
    }

    public static void setLastUpdateDay(SharedPreferences prefs, int dayOfMonth) {
        prefs.edit().putInt(KEY_LAST_UPDATE_DAY, dayOfMonth).apply();
    }

    public static long getLastNotifyTime(SharedPreferences prefs) {
        return prefs.getLong(KEY_LAST_NOTIFY_TIME, 0);
    }

    public static void setLastNotifyTime(SharedPreferences prefs, long time) {
        prefs.edit().putLong(KEY_LAST_NOTIFY_TIME, time).apply();
    }

    /** The dictionary state of each language, as LanguageCodec encodes it. */
    public static String getDictStates(SharedPreferences prefs) {
        return prefs.getString(KEY_DICT_STATES, "");
    }

    public static void setDictStates(SharedPreferences prefs, String states) {
        prefs.edit().putString(KEY_DICT_STATES, states).apply();
    }

    /** The enabled languages, as LanguageCodec encodes them; SubtypeManager reads them. */
    public static String getLanguages(SharedPreferences prefs) {
        return prefs.getString(KEY_LANGUAGES, "");
    }

    public static void setLanguages(SharedPreferences prefs, String languages) {
        prefs.edit().putString(KEY_LANGUAGES, languages).apply();
    }

    /** The current subtype, as LanguageCodec.encodeSubtype writes it. */
    public static String getSavedSubtype(SharedPreferences prefs) {
        return prefs.getString(KEY_SAVED_SUBTYPE, "");
    }

    public static void setSavedSubtype(SharedPreferences prefs, String subtype) {
        prefs.edit().putString(KEY_SAVED_SUBTYPE, subtype).apply();
    }

    /** On until the language list chose languages for the user once. */
    public static boolean isAutoSelectLanguage(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_AUTO_SELECT_LANGUAGE, true);
    }

    public static void setAutoSelectLanguage(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean(KEY_AUTO_SELECT_LANGUAGE, enabled).apply();
    }

    // Contacts.

    public static boolean isAutoImportEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_CONTACTS_AUTOMATIC, true);
    }

    public static long getLastImportTime(SharedPreferences prefs) {
        return prefs.getLong(KEY_CONTACTS_LAST_IMPORT, 0);
    }

    public static void setLastImportTime(long time, SharedPreferences prefs) {
        prefs.edit().putLong(KEY_CONTACTS_LAST_IMPORT, time).apply();
    }

    public static void setNeedImportContacts(SharedPreferences prefs, boolean need) {
        prefs.edit().putBoolean(KEY_NEED_IMPORT_CONTACTS, need).apply();
    }

    // App updates.

    /** The version code of the last update the user was told about (-1: none). */
    public static void setLastTipNewVersion(SharedPreferences prefs, int versionCode) {
        prefs.edit().putInt(KEY_LAST_TIP_NEW_VERSION, versionCode).apply();
    }
}
