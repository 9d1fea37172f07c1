package com.renvavan.emoji.input;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.input.helper.LanguageCodec;
import com.renvavan.emoji.input.helper.LocaleHelper;
import com.renvavan.emoji.input.settings.SettingsPrefs;

import org.uma.ContextHolder;

import java.util.List;
import java.util.Locale;

/**
 * The keyboard's current settings: the subtype (and so the locale) in use, the editor being typed
 * into, and the preferences. The IME service calls init and setEditorInfo; before init the
 * application context (ContextHolder) is used.
 */
public final class InputSettings {
    private static final InputSettings INSTANCE = new InputSettings();

    private Context context;
    private EditorInfo editorInfo;

    private InputSettings() {
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.context = appContext;
        SubtypeManager.init(appContext);
    }

    public static InputSettings getInstance() {
        return INSTANCE;
    }

    private Context getContext() {
        return context != null ? context : ContextHolder.getContext();
    }

    /** The keyboard's preferences (the default SharedPreferences), or null with no context yet. */
    public SharedPreferences getSettings() {
        Context ctx = getContext();
        return ctx == null ? null : PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * The saved current subtype, else the first enabled one, else the first of method.xml; null
     * when there is no context yet.
     */
    public InputMethodSubtype getCurrentSubtype() {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        String saved = SettingsPrefs.getSavedSubtype(getSettings());
        if (!TextUtils.isEmpty(saved)) {
            InputMethodSubtype subtype = LanguageCodec.decodeSubtype(saved);
            if (subtype != null) {
                return subtype;
            }
        }
        SubtypeManager.init(ctx);
        List<InputMethodSubtype> enabled = SubtypeManager.getInstance().getEnabledSubtypes(true);
        return enabled.isEmpty() ? null : enabled.get(0);
    }

    /** The current subtype's locale, or the system locale without one. */
    public Locale getLocale() {
        InputMethodSubtype subtype = getCurrentSubtype();
        if (subtype == null || TextUtils.isEmpty(subtype.getLocale())) {
            return Locale.getDefault();
        }
        return LocaleHelper.parseLocale(subtype.getLocale());
    }

    /** Called when input starts in an editor. */
    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    /** The package of the app being typed into, or null before any input started. */
    public String getCurrentPackageName() {
        return editorInfo == null ? null : editorInfo.packageName;
    }

    /** The editor's input type, 0 before any input started. */
    public int getInputFlags() {
        return editorInfo == null ? 0 : editorInfo.inputType;
    }

    /** The package of the input method the system has selected, or null. */
    public String getImePackageName() {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ComponentName component = ComponentName.unflattenFromString(id);
        return component == null ? null : component.getPackageName();
    }
}
