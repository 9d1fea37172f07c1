package com.renvavan.emoji.input.dict.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.common.config.MultiLanguageCache;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SuggestedWords;
import com.renvavan.emoji.input.WordComposer;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.settings.SettingsPrefs;

import example.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeeklyDictManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        server.setDictKey(ClientParams.getEncryptedConfig(), ClientParams.getRsaPublicKey());
        server.writeSettings(app);
        CloudDictProp.reset(app);
        MultiLanguageCache.reset(app);
        for (int i = 0; i < 100 && MultiLanguageCache.getInstance(false).getLanguages() == null; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        WeeklyDictManager.getInstance(Locale.FRENCH).reset();
    }

    private String notificationTitle() {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0x1002);
        return notification == null ? null : String.valueOf(shadowOf(notification).getContentTitle());
    }

    /** A forced update fetches, decrypts and installs the dictionaries and the keyboard's engine reloads. */
    @Test
    public void forcedUpdateInstallsTheDictionaryAndTheEngineReloads() throws Exception {
        SettingsPrefs.setSavedSubtype(PreferenceManager.getDefaultSharedPreferences(app), "fr:keyboard:KeyboardLayoutSet=qwerty");
        ServiceController<LatinIME> ime = Robolectric.buildService(LatinIME.class).create();
        assertFalse(LatinIME.suggestionEngine.isValidWord("covoiturage"));

        WeeklyDictManager.getInstance(Locale.FRENCH).startDownload(true);
        String done = app.getString(R.string.dict_weekly_dict_download_success_title);
        for (int i = 0; i < 600 && !done.equals(notificationTitle()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(done, notificationTitle());
        assertTrue(LatinIME.suggestionEngine.isValidWord("covoiturage"));
        assertTrue(LatinIME.suggestionEngine.isValidWord("bonjour"));
        ime.destroy();
    }

    private static String firstSuggestion(String typed) {
        WordComposer composer = new WordComposer();
        typed.codePoints().forEach(composer::add);
        List<SuggestedWords.SuggestedWord> words = LatinIME.suggestionEngine.getSuggestions(composer, null, null, false, null);
        return words.isEmpty() ? null : words.get(0).word;
    }

    /** After an extended update the engine suggests the words only the extended dictionary holds. */
    @Test
    public void extendedUpdateInstallsTheExtendedDictionaryTheEngineSuggestsFrom() throws Exception {
        SettingsPrefs.setSavedSubtype(PreferenceManager.getDefaultSharedPreferences(app), "fr:keyboard:KeyboardLayoutSet=qwerty");
        ServiceController<LatinIME> ime = Robolectric.buildService(LatinIME.class).create();
        assertNull(firstSuggestion("chou"));

        ExtendedDictManager.getInstance(Locale.FRENCH).requestDictInfo(true);
        for (int i = 0; i < 600 && firstSuggestion("chou") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("chouette", firstSuggestion("chou"));
        ime.destroy();
    }

    @Test
    public void aForcedUpdateTheServerDoesNotAnswerEndsInTheFailureNotification() throws Exception {
        server.stop();
        WeeklyDictManager.getInstance(Locale.FRENCH).startDownload(true);
        String failed = app.getString(R.string.dict_weekly_dict_download_failed_title);
        for (int i = 0; i < 600 && !failed.equals(notificationTitle()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(failed, notificationTitle());
    }
}
