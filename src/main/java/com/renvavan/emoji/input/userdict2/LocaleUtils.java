/*
 * Turns a locale string into a display name written in the language of the context's current
 * configuration.
 */
package com.renvavan.emoji.input.userdict2;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.LocaleHelper;

public class LocaleUtils
{

    public static String getLocaleDisplayName(Context context, String localeString)
    {
        // Null or empty strings mean all languages and map to the localized all-languages label
        // instead of a parsed locale.
        if (TextUtils.isEmpty(localeString))
        {
            return context.getResources().getString(R.string.user_dict_settings_all_languages);
        }
        else
        {
            return LocaleHelper.parseLocale(localeString).getDisplayName(
                    context.getResources().getConfiguration().locale);
        }
    }
}
