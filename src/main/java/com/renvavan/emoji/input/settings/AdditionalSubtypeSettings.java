package com.renvavan.emoji.input.settings;

import android.preference.PreferenceFragment;

/**
 * The custom input styles screen; SettingsActivity allows it to be opened by name.
 */
public final class AdditionalSubtypeSettings extends PreferenceFragment {
}
