package com.renvavan.emoji.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.common.config.RthemeProp;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.AboutUsActivity;
import com.renvavan.emoji.input.settings.SettingsActivity;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.language.InputMethodSettingActivity;
import com.zalrelin.core.FantasyManager;

import example.server.AppServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Consent given, the keyboard enabled and chosen, the settings pointing at the server. */
    private HomeActivity openHome(AppServer server, Intent intent) throws Exception {
        FantasyManager.getInstance().getStore().setEnabled(true);
        server.writeSettings(app);
        RthemeProp.reset(app);
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), "com.renvavan.emoji.input.LatinIME", "", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The first view of the theme tab's list showing that text, once the server's answer has come. */
    private static View themeTabRow(HomeActivity home, String text) throws InterruptedException {
        View list = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.rl_content_view + ":0")
                .getView().findViewById(R.id.rl_list);
        for (int wait = 0; wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void homeShowsItsTabsAndItsDrawerAndFabOpenTheirScreens() throws Exception {
        AppServer server = AppServer.start(0);
        HomeActivity home = openHome(server, HomeActivity.createThemeTabIntent(app, "app_icon"));

        PercentTabLayout tabs = home.findViewById(R.id.rl_tab_view);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(themeTabRow(home, "Ocean"));
        server.stop();
        Thread.sleep(501); // taps within 500 ms of the last one, in any test, are dropped
        home.findViewById(R.id.rl_fab_but).performClick();
        assertEquals(CustomThemeActivity.class.getName(), nextStarted());

        DrawerLayout drawer = home.findViewById(R.id.root_view);
        drawer.openDrawer(3);
        home.findViewById(R.id.iv_setting_input_method).performClick();
        idleFor(700);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        assertFalse(drawer.isDrawerOpen(3));
        home.findViewById(R.id.iv_add_language).performClick();
        idleFor(700);
        assertEquals(InputMethodSettingActivity.class.getName(), nextStarted());
        home.findViewById(R.id.iv_about_us).performClick();
        idleFor(700);
        assertEquals(AboutUsActivity.class.getName(), nextStarted());
    }

    @Test
    public void leavingHomeRightAfterADrawerTapDoesNotCrash() throws Exception {
        AppServer server = AppServer.start(0);
        HomeActivity home = openHome(server, HomeActivity.createThemeTabIntent(app, "app_icon"));
        server.stop();

        ((DrawerLayout) home.findViewById(R.id.root_view)).openDrawer(3);
        home.findViewById(R.id.iv_about_us).performClick();
        controller.pause().stop().destroy();
        idleFor(700);
        assertEquals(null, nextStarted());
        controller = Robolectric.buildActivity(HomeActivity.class).setup(); // for closeHome
    }

    @Test
    public void theKeyboardsHandPaintJumpOpensTheStickersPage() throws Exception {
        AppServer server = AppServer.start(0);
        // Splash hands its extras on to Home.
        Intent jump = HomeActivity.createHandPaintTabIntent(app, "keyboard").setClass(app, HomeActivity.class);
        HomeActivity home = openHome(server, jump);
        server.stop();

        assertEquals(1, ((ViewPager) home.findViewById(R.id.rl_content_view)).getCurrentItem());
        assertEquals(1, ((PercentTabLayout) home.findViewById(R.id.rl_tab_view)).getSelectedTabPosition());
    }

    @Test
    public void offlineTheThemeTabShowsItsErrorRowAndATapOnItRetries() throws Exception {
        AppServer down = AppServer.start(0);
        int port = Integer.parseInt(down.getBaseUrl().replaceAll(".*:", ""));
        down.stop();
        HomeActivity home = openHome(down, HomeActivity.createThemeTabIntent(app, "app_icon"));

        View error = themeTabRow(home, "Network error");
        AppServer server = AppServer.start(port);
        ((View) error.getParent()).performClick();
        assertNotNull(themeTabRow(home, "Ocean"));
        server.stop();
    }
}
