package com.renvavan.emoji.input.userdict2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.LocaleHelper;

import java.util.Locale;
import java.util.TreeSet;

/**
 * Locale preference fragment listing one preference per user dictionary locale.
 */
public class LocalePreferenceFragment extends PreferenceFragment
{

    @Override
    public void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        // The screen starts empty. onResume fills it, so it is rebuilt every time the fragment
        // returns.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }

    /**
     * Return the locales of the user dictionary words, of the enabled input method subtypes
     * and the default locale.
     *
     * @param activity a parent activity.
     * @return a sorted set of locales, or null if the query returned no cursor.
     */
    public static TreeSet<String> getDictionaryLocales(Activity activity)
    {
        // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
        final Cursor cursor = activity.managedQuery(UserDictionary.Words.CONTENT_URI,
                                                    new String[]{UserDictionary.Words.LOCALE}, null, null, null);
        final TreeSet<String> localeSet = new TreeSet<String>();
        if (null == cursor)
        {
            // Returns before any entry is added, so callers get null rather than a set with the
            // all-languages or input method locales.
            return null;
        }
        if (cursor.moveToFirst())
        {
            final int columnIndex = cursor.getColumnIndex(UserDictionary.Words.LOCALE);
            do
            {
                String locale = cursor.getString(columnIndex);
                // A null locale is stored as the empty string (all languages).
                localeSet.add(null != locale ? locale : "");
            }
            while (cursor.moveToNext());
        }
        // Add the all-languages entry unless the flag is set
        if (!LocaleWordListFragment.showAllLocales)
        {
            localeSet.add("");
        }

        // Add the languages from the list of enabled input methods
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo imi : imm.getEnabledInputMethodList())
        {
            // Passing true also includes subtypes that are enabled implicitly.
            for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(imi, true))
            {
                final String locale = subtype.getLocale();
                // Empty subtype locales are skipped so they do not merge into the all-languages
                // entry "".
                if (!TextUtils.isEmpty(locale))
                {
                    localeSet.add(locale);
                }
            }
        }

        // If the language of the display is not in the list, add the default locale.
        final String displayLanguage = Locale.getDefault().getLanguage().toString();
        // Only the bare language code is checked. A set holding only "en_US" does not contain
        // "en", so the default locale "en_US" is added again, and the set ignores the duplicate.
        if (!localeSet.contains(displayLanguage))
        {
            localeSet.add(Locale.getDefault().toString());
        }
        return localeSet;
    }

    /**
     * Add preferences for every locale passed
     *
     * @param preferenceGroup a group to add locale preferences to. Must not be null.
     */
    protected void addLocalePreferences(final PreferenceGroup preferenceGroup)
    {
        final Activity activity = getActivity();
        // Existing entries are cleared first so repeated onResume calls do not duplicate
        // preferences.
        preferenceGroup.removeAll();
        final TreeSet<String> list = getDictionaryLocales(activity);
        // Whenever there are two or more locales, "" is ensured, and a TreeSet ignores it if it is
        // already there. As the smallest string, "" sorts first, so "all languages" heads the
        // list.
        if (null != list && list.size() > 1)
        {
            list.add("");
        }
        if (null == list || list.isEmpty())
        {
            // If the list is empty, add a single preference for the system locale
            preferenceGroup.addPreference(createLocalePreference(null, activity));
        }
        else
        {
            for (final String preferenceLocale : list)
            {
                preferenceGroup.addPreference(createLocalePreference(preferenceLocale, activity));
            }
        }
    }

    /**
     * Create a locale preference for a specified locale.
     * <p/>
     *
     * @param locale null for the system language, or a valid locale for the specific language.
     * @return an object representing the button for this language.
     */
    protected Preference createLocalePreference(final String locale, final Activity activity)
    {
        final Preference preference = new Preference(getActivity());
        final Intent intent = new Intent(Settings.ACTION_USER_DICTIONARY_SETTINGS);
        // null gives the system language title and no locale extra. "" gives the all-languages
        // title.
        if (null == locale)
        {
            preference.setTitle(Locale.getDefault().getDisplayName());
        }
        else
        {
            if ("".equals(locale))
                preference.setTitle(getString(R.string.user_dict_settings_all_languages));
            else
                preference.setTitle(LocaleHelper.parseLocale(locale).getDisplayName());

            intent.putExtra("locale", locale);
            // Put the locale in the preference extras too
            preference.getExtras().putString("locale", locale);
        }
        preference.setIntent(intent);

        // When the host is a PreferenceActivity, a click opens LocaleWordListFragment with the
        // preference extras as its arguments.
        preference.setFragment(LocaleWordListFragment.class.getName());
        return preference;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        addLocalePreferences(preferenceScreen);
    }
}
