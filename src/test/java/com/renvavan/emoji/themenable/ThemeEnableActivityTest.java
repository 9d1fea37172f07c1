package com.renvavan.emoji.themenable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renvavan.emoji.common.config.RthemeProp;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.setup.order.SetupOrderActivity;
import com.zalrelin.core.FantasyManager;

import example.server.AppServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeEnableActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        FantasyManager.getInstance().getStore().setEnabled(true);
        server = AppServer.start(0);
        server.writeSettings(app);
        RthemeProp.reset(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started by a theme APK with its name and package; returns once the online list has come. */
    private ThemeEnableActivity openFromThemeApk() throws InterruptedException {
        Intent intent = new Intent().setClassName(app, ThemeEnableActivity.class.getName())
                .putExtra("THEME_NAME", "Ocean").putExtra("THEME_PACKAGE_NAME", "com.example.theme.ocean");
        ThemeEnableActivity activity = Robolectric.buildActivity(ThemeEnableActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_list);
        for (int wait = 0; wait < 500 && list.getAdapter().getItemCount() < 12; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.rl_title)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() >= 12);
        return activity;
    }

    @Test
    public void withTheKeyboardNotEnabledEnableSendsTheUserToSetup() throws Exception {
        ThemeEnableActivity activity = openFromThemeApk();

        Thread.sleep(501); // taps within 500 ms of the last one, in any test, are dropped
        activity.findViewById(R.id.iv_action_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_button).performClick();
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupOrderActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("themeapk", false));
    }

    @Test
    public void withTheKeyboardChosenEnableAppliesTheThemeAndShowsIt() throws Exception {
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), "com.renvavan.emoji.input.LatinIME", "", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.theme.ocean";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        theme.applicationInfo.metaData = new Bundle();
        theme.applicationInfo.metaData.putInt("PDK_THEME_THEME_ID", 7);
        shadowOf(app.getPackageManager()).installPackage(theme);
        ThemeEnableActivity activity = openFromThemeApk();

        Thread.sleep(501); // taps within 500 ms of the last one, in any test, are dropped
        activity.findViewById(R.id.iv_action_but).performClick();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDisplayActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_keyboard_layout_20110916", null));
        assertEquals("com.example.theme.ocean", PreferenceManager.getDefaultSharedPreferences(app).getString("plugin_theme_package_name", null));
        ThemeDisplayActivity display = Robolectric.buildActivity(ThemeDisplayActivity.class, shown).setup().get();
        display.findViewById(R.id.rl_close_but).performClick();
        assertTrue(display.isFinishing());
    }
}
