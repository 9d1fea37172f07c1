package com.zalrelin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galrifen.social.pick.PickShareAppActivity;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.TestFantasyConfig;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.FantasyGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestFantasyConfig.init(app);
    }

    @Test
    public void refusingAndExitingKeepsTheGateClosedAndAGuardedScreenGoesToTheGuide() {
        FantasyGuideActivity guide = Robolectric.buildActivity(FantasyGuideActivity.class).setup().get();
        guide.findViewById(GuideRes.IdRes.title_btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(GuideRes.IdRes.btn_exit).performClick();

        assertTrue(guide.isFinishing());
        assertFalse(PermissionGate.isReady(app));
        assertEquals(1, FantasyUtils.getConsentState(app));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent pick = PickShareAppActivity.newIntent(host, "/sdcard/sticker.png");
        PickShareAppActivity guarded = Robolectric.buildActivity(PickShareAppActivity.class, pick).setup().get();

        assertTrue(guarded.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FantasyGuideActivity.class.getName(), next.getComponent().getClassName());
        // After the guide is accepted the user comes back to the screen that was stopped.
        assertEquals(PickShareAppActivity.class.getName(),
                ((Intent) next.getParcelableExtra("intent_key")).getComponent().getClassName());
    }

    @Test
    public void theAppsOwnConsentScreensPassTheGate() {
        Activity next = Robolectric.buildActivity(TestFantasyConfig.NextScreen.class).get();

        assertTrue(PermissionGate.guardActivity(next, new Intent(), false,
                TestFantasyConfig.NextScreen.class.getName()));
        assertFalse(next.isFinishing());
    }
}
