/*
 * Settings activity that always opens a single fragment without the header list, with
 * SettingsFragment as the default. onCreate closes the activity at once when the consent state is
 * nonzero, and mustFinish then makes onDestroy skip clearing input method view references.
 */
package com.renvavan.emoji.input.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalrelin.core.FantasyUtils;
import com.renvavan.emoji.common.util.AppUtils;
import com.renvavan.emoji.input.helper.FragmentValidator;

/**
 * 设置界面
 */
public final class SettingsActivity extends PreferenceActivity {
    /**
     * Class name used as the fragment when the launching intent names none.
     */
    private static final String fragmentName = SettingsFragment.class.getName();
    private boolean mustFinish;

    @Override
    public Intent getIntent() {
        // Overridden so the fragment and no-headers extras are in place when PreferenceActivity
        // reads the intent during onCreate.
        final Intent superIntent = super.getIntent();
        String fragment = superIntent.getStringExtra(EXTRA_SHOW_FRAGMENT);
        if (fragment == null) {
            // A fragment supplied by the caller is kept; only a missing one falls back to the
            // default.
            superIntent.putExtra(EXTRA_SHOW_FRAGMENT, fragmentName);
        }
        superIntent.putExtra(EXTRA_NO_HEADERS, true);
        return superIntent;
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Fragment names outside the whitelist are refused when PreferenceActivity checks a
        // requested fragment.
        return FragmentValidator.isWhitelisted(fragmentName);
    }

    @Override
    public void finish() {
        super.finish();
        // 0, 0 turns off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (mustFinish) {
            super.onDestroy();
        } else {
            super.onDestroy();
            // Runs after super.onDestroy, and only when the activity was not closed by the consent
            // check.
            AppUtils.clearInputMethodViewRefs(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int consentState = FantasyUtils.getConsentState(this);
        // super.onCreate still runs before finishing, as every Activity must call through to it.
        if (consentState != 0) {
            mustFinish = true;
            super.onCreate(savedInstanceState);
            super.finish();
        } else {
            super.onCreate(savedInstanceState);
        }
    }
}
