package com.renvavan.emoji.ui.setup.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.setup.GuideActivity;
import com.renvavan.emoji.ui.window.FloatWindowService;
import com.zalrelin.guide.activity.FantasyGuideActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SetupOrderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), "com.renvavan.emoji.input.LatinIME", "", null);
    private InputMethodManager imm;

    @Before
    public void setUp() {
        // the first start's consent, as the launcher's guide gives it
        FantasyGuideActivity.openGuide(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStepsFollowTheKeyboardsStateAndEndInTheLayoutChoice() throws Exception {
        ActivityController<SetupOrderActivity> controller =
                Robolectric.buildActivity(SetupOrderActivity.class).setup().windowFocusChanged(true);
        View action = controller.get().findViewById(R.id.actionButton);

        tap(action);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Intent hint = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FloatWindowService.class, hint).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        controller.windowFocusChanged(false).windowFocusChanged(true);
        tap(action);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.setup_action_step2)));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        Thread.sleep(501); // taps within 500 ms of the last one, in any test, are dropped
        guide.findViewById(R.id.actionButton).performClick();
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_keyboard_layout_20110916", null));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
