package com.zalrelin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.TestFantasyConfig;
import com.zalrelin.manager.api.ModuleBuilder;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    private Application app;
    private String answer;

    private final ConsentCallback callback = new ConsentCallback() {
        @Override
        protected void onAgreed(boolean alreadyDid, ArrayList<ModuleBuilder> modules) {
            answer = "agreed " + alreadyDid + " " + modules.get(0).moduleId;
        }

        @Override
        protected void onRejected(boolean alreadyDid, ArrayList<ModuleBuilder> modules) {
            answer = "rejected " + alreadyDid + " " + modules.get(0).moduleId;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestFantasyConfig.init(app);
    }

    @Test
    public void withoutARecordTheGlobalConsentAnswers() {
        ConsentManager.requestConsent(app, "feature_shop", callback);
        assertEquals("rejected false MD_57", answer);

        FantasyManager.getInstance().getStore().setEnabled(true);
        ConsentManager.requestConsent(app, "feature_shop", callback);
        assertEquals("agreed false MD_57", answer);
    }

    @Test
    public void theStoredRecordAnswers() {
        FantasyManager.getInstance().getStore().setEnabled(true);

        ConsentManager.revokeConsent(app, "FM_301", "MD_57");
        ConsentManager.requestConsent(app, "feature_shop", callback);
        assertEquals("rejected true MD_57", answer);
        assertFalse(ConsentManager.hasConsent(app, "FM_301", "MD_57"));

        ConsentManager.grantConsent(app, "feature_shop");
        ConsentManager.requestConsent(app, "feature_shop", callback);
        assertEquals("agreed true MD_57", answer);
        assertTrue(ConsentManager.hasConsent(app, "FM_301", "MD_57"));
    }
}
