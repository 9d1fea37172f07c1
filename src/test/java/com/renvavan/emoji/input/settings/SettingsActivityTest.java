package com.renvavan.emoji.input.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.UserDictionary;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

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

    /** Each settings screen opens and a toggle there is what the keyboard then reads. */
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

    /** The system's user dictionary (UserDictionary.Words), which Robolectric does not have. */
    public static class UserWords extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER, locale TEXT,"
                    + " appid INTEGER, shortcut TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("words", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("words", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("words", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("words", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Dictionaries > personal dictionary > a locale's words > add: the word typed is stored on leaving. */
    @Test
    public void aWordAddedToThePersonalDictionaryIsStored() {
        Robolectric.setupContentProvider(UserWords.class, UserDictionary.AUTHORITY);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                        DictionarySettings.class.getName())).setup();
        SettingsActivity settings = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        click(settings, "edit_personal_dictionary");
        ListView locales = shown(settings).getListView();
        locales.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        settings.getFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.user_dictionary_add_word_text)).setText("brb");
        controller.pause();

        Cursor words = app.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {UserDictionary.Words.WORD}, null, null, null);
        assertTrue(words.moveToFirst());
        assertEquals("brb", words.getString(0));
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
