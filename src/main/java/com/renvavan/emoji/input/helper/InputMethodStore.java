/*
 * Keeps the keyboard's language choices in shared preferences and reads the offered languages from
 * the method XML resource. The current subtype is stored as one string encoded by LanguageCodec.
 * Enabled languages are a string set of "locale:version" entries: addEnabledSubtype keeps one
 * entry per locale, and toSubtypeMap turns the set into a locale-to-version map. The two writers
 * are static synchronized, so they share the class lock.
 */
package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.eltalor.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * InputMethodStore - 输入法存储管理器
 * 管理已启用的输入法 Subtype 持久化，以及从 method.xml 加载内置语言列表
 */
public class InputMethodStore {

    private static final String TAG = "v";

    /**
     * 获取默认输入法 Subtype（英文 QWERTY）
     */
    public static InputMethodSubtype getDefaultSubtype() {
        // Builds a fixed en_US QWERTY subtype with the listed extra values through
        // LanguageCodec.createSubtype, without reading the XML.
        String locale = "en_US";
        String mode = "qwerty";
        String extraValue = "TrySuppressingImeSwitcher,AsciiCapable," +
                "SupportTouchPositionCorrection,EnabledWhenDefaultIsNotAsciiCapable,EmojiCapable";
        return LanguageCodec.createSubtype(locale, mode, extraValue);
    }

    /**
     * 保存 Subtype
     */
    public static synchronized void saveSubtype(InputMethodSubtype subtype) {
        // Encoded by LanguageCodec and stored in the default shared preferences through
        // SettingsPrefs. getSavedSubtype decodes it back and gives null when nothing, or an empty
        // string, is stored.
        SettingsPrefs.setSavedSubtype(
                PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()),
                LanguageCodec.encodeSubtype(subtype));
    }

    /**
     * 获取已保存的 subtype
     */
    public static InputMethodSubtype getSavedSubtype() {
        String encodedStr = SettingsPrefs.getSavedSubtype(
                PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()));
        return !TextUtils.isEmpty(encodedStr) ? LanguageCodec.decodeSubtype(encodedStr) : null;
    }

    /**
     * 添加一个 enabled subtype
     *
     * @param bean InputMethodBean
     */
    public static synchronized void addEnabledSubtype(InputMethodBean bean) {
        Context context = AppApplication.getAppContext();
        // Example: with {"fr:2", "fr_ca:1"} stored, adding fr version 3 removes only "fr:2", since
        // the prefix includes the colon, and saves {"fr:3", "fr_ca:1"}.
        Set<String> subtypes = AppPrefs.getEnableDictListVersions(context);
        String packed = bean.locale + ":" + bean.version;
        // 替换相同 locale
        removeSubtypesOf(subtypes, bean.locale);
        subtypes.add(packed);
        AppPrefs.setEnableDictListVersions(context, subtypes);
    }

    /**
     * 标准化语言代码
     *
     * @param locale 原始locale字符串
     * @return 标准化后的locale字符串
     */
    public static String normalizeLanguage(String locale) {
        // Examples: "fr_FR" gives "fr", "es_ES" gives "es", and "IN_id" gives "in". The da and tr
        // tests are case-sensitive prefix matches, so "da_DK" gives "da" but "DA_DK" comes back
        // unchanged, as does "pt_BR". A null locale throws.
        if (locale.equalsIgnoreCase("fr_fr")) {
            return "fr";
        } else if (locale.startsWith("da")) {
            return "da";
        } else if (locale.equalsIgnoreCase("es_es")) {
            return "es";
        } else if (locale.equalsIgnoreCase("in_ID")) {
            return "in";
        } else {
            return locale.startsWith("tr") ? "tr" : locale;
        }
    }

    private static void removeSubtypesOf(Set<String> subtypes, String locale) {
        // Removal goes through the iterator so the set can shrink while it is walked; a null set
        // is left alone.
        if (subtypes == null) {
            return;
        }
        String prefix = locale + ":";
        Iterator<String> iterator = subtypes.iterator();

        while(iterator.hasNext()) {
            String entry = iterator.next();
            if (entry.startsWith(prefix)) {
                iterator.remove();
            }
        }

    }

    /**
     * 将packed字符串集合转换为Map结构
     *
     * @param packedSet packed字符串集合
     * @return locale到version的映射Map
     */
    public static Map<String, String> toSubtypeMap(Set<String> packedSet) {
        // Null gives null, not an empty map. Only entries that split into exactly two parts are
        // kept: "fr:3" maps fr to 3, while "fr", "fr:" and "a:b:c" are skipped. When a locale
        // repeats, the last one in set iteration order wins.
        if (packedSet == null) {
            return null;
        } else {
            Map<String, String> subtypeMap = new HashMap<>();
            Iterator<String> iterator = packedSet.iterator();

            while (iterator.hasNext()) {
                String entry = iterator.next();
                String[] parts = entry.split(":");
                if (parts.length == 2) {
                    subtypeMap.put(parts[0], parts[1]);
                }
            }

            return subtypeMap;
        }
    }

    /**
     * 从 method.xml 加载预定义的输入法列表
     *
     * @return 可用的输入法列表
     */
    public static List<InputMethodBean> loadSubtypesFromXml() {
        ArrayList<InputMethodBean> subtypes = new ArrayList<>();

        // Any exception ends parsing early, and the beans read so far are still returned, so the
        // list may be partial or empty.
        try {
            Context context = AppApplication.getAppContext();
            XmlResourceParser parser = context.getResources().getXml(R.xml.method);
            Locale defaultLocale = Locale.getDefault();
            // The default locale's name in its own language, e.g. "English (United States)" for
            // en_US. A bean whose label matches it, ignoring case, goes to the front.
            String displayName = defaultLocale.getDisplayName(defaultLocale);

            // Loops until the event type is 1, turning each element named subtype that next()
            // reports as type 2 into one bean.
            while (parser.getEventType() != 1) {
                if (parser.next() == 2 && parser.getName().equalsIgnoreCase("subtype")) {
                    int icon = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", 0);
                    String extraValue = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "imeSubtypeExtraValue");
                    // isAsciiCapable defaults to true when absent and becomes the bean's starting
                    // enabled flag.
                    boolean asciiCapable = parser.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "isAsciiCapable", true);
                    String localeStr = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "imeSubtypeLocale");
                    String mode = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "imeSubtypeMode");
                    parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "label", 0);
                    LocaleHelper.parseLocale(localeStr);
                    InputMethodBean bean = new InputMethodBean(icon, extraValue, localeStr, mode);
                    bean.enabled = asciiCapable;
                    // When DeviceUtils.isSupportedDevice() is false, the locales listed here,
                    // compared ignoring case, are disabled whatever the XML says, e.g. "ru" or
                    // "th".
                    if (!DeviceUtils.isSupportedDevice() && (localeStr.equalsIgnoreCase("zh") || localeStr.equalsIgnoreCase("ur") || localeStr.equalsIgnoreCase("gu") || localeStr.equalsIgnoreCase("pa") || localeStr.equalsIgnoreCase("te_IN") || localeStr.equalsIgnoreCase("mr_IN") || localeStr.equalsIgnoreCase("bn_IN") || localeStr.equalsIgnoreCase("bn_BD") || localeStr.equalsIgnoreCase("kn_IN") || localeStr.equalsIgnoreCase("ar") || localeStr.equalsIgnoreCase("uk") || localeStr.equalsIgnoreCase("th") || localeStr.equalsIgnoreCase("ka_GE") || localeStr.equalsIgnoreCase("lo_LA") || localeStr.equalsIgnoreCase("km_KH") || localeStr.equalsIgnoreCase("hi") || localeStr.equalsIgnoreCase("hi") || localeStr.equalsIgnoreCase("fa") || localeStr.equalsIgnoreCase("iw") || localeStr.equalsIgnoreCase("hy_AM") || localeStr.equalsIgnoreCase("sr") || localeStr.equalsIgnoreCase("ru") || localeStr.equalsIgnoreCase("mn_MN") || localeStr.equalsIgnoreCase("mk") || localeStr.equalsIgnoreCase("ky") || localeStr.equalsIgnoreCase("bg") || localeStr.equalsIgnoreCase("el") || localeStr.equalsIgnoreCase("eo") || localeStr.equalsIgnoreCase("eo"))) {
                        bean.enabled = false;
                    }

                    if (displayName.equalsIgnoreCase(bean.label)) {
                        // Adding at index 0 moves the match to the front; if several labels match,
                        // the last one read ends up first.
                        subtypes.add(0, bean);
                    } else {
                        subtypes.add(bean);
                    }
                }
            }
        } catch (Exception e) {
        }

        return subtypes;
    }
}
