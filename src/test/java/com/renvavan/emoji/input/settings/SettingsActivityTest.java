package com.renvavan.emoji.input.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavan.emoji.input.R;
import com.zalrelin.core.FantasyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        FantasyManager.getInstance().getStore().setEnabled(true);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The preference screen the activity shows. */
    private static PreferenceFragment shown(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    /** Clicks the row of the preference with this key on the shown screen. */
    private static void click(Activity activity, String key) {
        ListView list = shown(activity).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** J9: each settings screen opens and a toggle there is what the keyboard then reads. */
    @Test
    public void settingsScreensOpenAndSaveWhereTheKeyboardReads() {
        Activity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        assertTrue(SettingsPrefs.isAutoCapsEnabled(prefs));
        click(settings, "auto_cap");
        assertFalse(SettingsPrefs.isAutoCapsEnabled(prefs));
        click(settings, "pref_key_use_contacts_dict");
        assertFalse(SettingsPrefs.isContactsEnabled(prefs));

        click(settings, "pref_dictionary_settings");
        assertEquals(DictionarySettings.class, shown(settings).getClass());
        click(settings, "pref_contacts");
        click(settings, "pref_contacts_automatic");
        assertFalse(SettingsPrefs.isAutoImportEnabled(prefs));

        Activity privacy = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(privacy, "pref_privacy_settings");
        for (String key : new String[] {"information_and_privacy_management", "data_auth_management",
                "manager_data_feedback"}) {
            click(privacy, key);
            assertFalse(shown(privacy) instanceof PrivacySettings);
            privacy.getFragmentManager().popBackStackImmediate();
        }
        assertEquals(PrivacySettings.class, shown(privacy).getClass());
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = start(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        assertEquals(app.getString(R.string.app_version) + "." + app.getString(R.string.app_build),
                ((TextView) about.findViewById(R.id.tv_app_version_val)).getText().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFragmentOutsideTheListIsRefused() {
        start(SettingsActivity.class, new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PreferenceFragment.class.getName()));
    }
}
