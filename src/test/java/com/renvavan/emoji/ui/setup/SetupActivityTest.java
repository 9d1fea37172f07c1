package com.renvavan.emoji.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.base.UpdateService;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.guide.NewRouterActivity;
import com.renvavan.emoji.ui.guide.NewUserGuideActivity;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.home.SplashActivity;
import com.renvavan.emoji.ui.setup.order.SetupOrderActivity;
import com.zalrelin.core.FantasyManager;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the Activity that was last started, as Android would, and returns it. */
    private Activity startNext(Class<? extends Activity> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private boolean updateServiceStarted() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (UpdateService.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aNewUserPassesTheRouterAndTheIntroAndIsSentToSetup() {
        assertTrue(app instanceof AppApplication);
        assertFalse(updateServiceStarted());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SetupActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updateServiceStarted());

        startNext(NewRouterActivity.class);
        Activity intro = startNext(NewUserGuideActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        intro.findViewById(R.id.av_intro_start_btn).performClick();

        assertTrue(intro.isFinishing());
        startNext(NewRouterActivity.class);
        startNext(SetupActivity.class);
        startNext(SetupOrderActivity.class);
    }

    @Test
    public void aUserWithTheKeyboardEnabledGoesThroughSplashToHome() {
        FantasyManager.getInstance().getStore().setEnabled(true);
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), "com.renvavan.emoji.input.LatinIME", "", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());

        Robolectric.buildActivity(SetupActivity.class).setup();
        startNext(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ComponentName launcher = new ComponentName(app, SetupActivity.class);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_show_setup_wizard_icon", false).commit();
        new LauncherIconVisibilityManager().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_show_setup_wizard_icon", true).commit();
        new LauncherIconVisibilityManager().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));
    }
}
