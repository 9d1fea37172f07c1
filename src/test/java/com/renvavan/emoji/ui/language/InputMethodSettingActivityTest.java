package com.renvavan.emoji.ui.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.inputmethod.latin.BinaryDictionary;
import com.renvavan.emoji.common.config.MultiLanguageCache;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.ui.language.bean.InputMethodItem;
import com.zalrelin.core.FantasyManager;

import example.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InputMethodSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        FantasyManager.getInstance().getStore().setEnabled(true);
        server = AppServer.start(0);
        server.setDictKey(ClientParams.getEncryptedConfig(), ClientParams.getRsaPublicKey());
        server.writeSettings(app);
        MultiLanguageCache.reset(app);
        for (int i = 0; i < 100 && MultiLanguageCache.getInstance(false).getLanguages() == null; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen and waits for its list (built in the background). */
    private static ActivityController<InputMethodSettingActivity> open() throws InterruptedException {
        ActivityController<InputMethodSettingActivity> controller =
                Robolectric.buildActivity(InputMethodSettingActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rl_language_list);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** The row of the locale in the list. */
    private static View row(ActivityController<InputMethodSettingActivity> controller, String locale) {
        RecyclerView list = controller.get().findViewById(R.id.rl_language_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag(R.id.data);
            if (tag instanceof InputMethodItem && locale.equals(((InputMethodItem) tag).getBean().locale)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + locale);
    }

    /** Enabling a language saves it, fetches its dictionary from the server and installs it. */
    @Test
    public void enablingALanguageSavesItAndFetchesItsDictionary() throws Exception {
        ActivityController<InputMethodSettingActivity> screen = open();
        View french = row(screen, "fr");
        assertEquals(5, ((InputMethodItem) french.getTag(R.id.data)).getType());
        french.performClick();
        screen.pause().stop().destroy();

        File installed = new File(DictFileUtils.getLocaleDir("fr"), "main_fr.dict");
        for (int i = 0; i < 600 && !installed.exists(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.notification_download_dict_title)));
        BinaryDictionary dict = new BinaryDictionary(installed.getPath(), 0, installed.length(), false, null, "main", false);
        assertTrue(dict.isValidWord("bonjour"));
        assertTrue(SettingsPrefs.getLanguages(PreferenceManager.getDefaultSharedPreferences(app)).contains("fr"));

        InputMethodItem again = (InputMethodItem) row(open(), "fr").getTag(R.id.data);
        assertEquals(3, again.getType());
        assertTrue(again.getBean().checked);
    }
}
