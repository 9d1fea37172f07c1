package com.renvavan.emoji.input.spellcheck;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.renvavan.emoji.input.helper.FragmentValidator;

/**
 * The spell checker's settings screen: SpellCheckerSettingsFragment without the header list.
 */
public final class SpellCheckerSettingsActivity extends PreferenceActivity {
    private static final String DEFAULT_FRAGMENT = SpellCheckerSettingsFragment.class.getName();

    @Override
    public Intent getIntent() {
        final Intent intent = new Intent(super.getIntent());
        intent.putExtra(EXTRA_SHOW_FRAGMENT, DEFAULT_FRAGMENT);
        intent.putExtra(EXTRA_NO_HEADERS, true);
        return intent;
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        return FragmentValidator.isWhitelisted(fragmentName);
    }
}
