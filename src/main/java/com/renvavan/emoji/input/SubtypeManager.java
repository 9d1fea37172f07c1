package com.renvavan.emoji.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.input.helper.LanguageCodec;
import com.renvavan.emoji.input.settings.SettingsPrefs;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's subtypes: those res/xml/method.xml declares, and which of them the user enabled
 * (the languages kept in the preferences). The system input method manager is not asked.
 */
public final class SubtypeManager {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static SubtypeManager instance;

    private final List<InputMethodSubtype> subtypes;
    private final List<InputMethodSubtype> enabledSubtypes = new ArrayList<InputMethodSubtype>();

    private SubtypeManager(List<InputMethodSubtype> subtypes) {
        this.subtypes = subtypes;
    }

    /** Reads method.xml and the enabled languages once; later calls keep the first instance. */
    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SubtypeManager manager = new SubtypeManager(readSubtypes(appContext));
        manager.reload(PreferenceManager.getDefaultSharedPreferences(appContext));
        instance = manager;
    }

    /** Null until init. */
    public static SubtypeManager getInstance() {
        return instance;
    }

    /** Every subtype of method.xml, in its order. */
    public List<InputMethodSubtype> getAllSubtypes() {
        return new ArrayList<InputMethodSubtype>(subtypes);
    }

    /**
     * The enabled subtypes. With none enabled and implicit ones allowed, the method.xml subtypes
     * of the system locale (else of its language, else the first) stand in for them.
     */
    public synchronized List<InputMethodSubtype> getEnabledSubtypes(boolean allowsImplicitlySelectedSubtypes) {
        if (!enabledSubtypes.isEmpty() || !allowsImplicitlySelectedSubtypes) {
            return new ArrayList<InputMethodSubtype>(enabledSubtypes);
        }
        List<InputMethodSubtype> implicit = new ArrayList<InputMethodSubtype>();
        Locale system = Locale.getDefault();
        for (InputMethodSubtype subtype : subtypes) {
            if (subtype.getLocale().equalsIgnoreCase(system.toString())) {
                implicit.add(subtype);
            }
        }
        if (implicit.isEmpty()) {
            for (InputMethodSubtype subtype : subtypes) {
                if (subtype.getLocale().equalsIgnoreCase(system.getLanguage())) {
                    implicit.add(subtype);
                }
            }
        }
        if (implicit.isEmpty() && !subtypes.isEmpty()) {
            implicit.add(subtypes.get(0));
        }
        return implicit;
    }

    public synchronized void setSubtypes(InputMethodSubtype[] subtypes) {
        enabledSubtypes.clear();
        enabledSubtypes.addAll(Arrays.asList(subtypes));
    }

    /** Re-reads the enabled languages; a locale method.xml does not declare is left out. */
    public synchronized void reload(SharedPreferences prefs) {
        enabledSubtypes.clear();
        for (String locale : LanguageCodec.decodeLocales(SettingsPrefs.getLanguages(prefs))) {
            for (InputMethodSubtype subtype : subtypes) {
                if (subtype.getLocale().equalsIgnoreCase(locale)) {
                    enabledSubtypes.add(subtype);
                    break;
                }
            }
        }
    }

    private static List<InputMethodSubtype> readSubtypes(Context context) {
        List<InputMethodSubtype> list = new ArrayList<InputMethodSubtype>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.method);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"subtype".equals(parser.getName())) {
                    continue;
                }
                list.add(new InputMethodSubtype.InputMethodSubtypeBuilder()
                        .setSubtypeId(parser.getAttributeIntValue(ANDROID_NS, "subtypeId", 0))
                        .setSubtypeNameResId(parser.getAttributeResourceValue(ANDROID_NS, "label", 0))
                        .setSubtypeIconResId(parser.getAttributeResourceValue(ANDROID_NS, "icon", 0))
                        .setSubtypeLocale(parser.getAttributeValue(ANDROID_NS, "imeSubtypeLocale"))
                        .setSubtypeMode(parser.getAttributeValue(ANDROID_NS, "imeSubtypeMode"))
                        .setSubtypeExtraValue(parser.getAttributeValue(ANDROID_NS, "imeSubtypeExtraValue"))
                        .setIsAsciiCapable(parser.getAttributeBooleanValue(ANDROID_NS, "isAsciiCapable", false))
                        .build());
            }
        } catch (XmlPullParserException | IOException e) {
            // method.xml ships with the app; a parse failure leaves the subtypes read so far
        } finally {
            parser.close();
        }
        return list;
    }
}
