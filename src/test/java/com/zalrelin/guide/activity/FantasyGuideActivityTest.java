package com.zalrelin.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaos.engine.webview.JsInterface;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.TestFantasyConfig;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.dialog.CountryDialog;
import com.zalrelin.guide.view.OperationBar;

import org.common.identity.util.Analytics;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FantasyGuideActivityTest {
    private Application app;
    private FantasyGuideActivity guide;
    private JsInterface page;

    @Before
    public void openGuide() {
        app = RuntimeEnvironment.getApplication();
        TestFantasyConfig.init(app);
        guide = Robolectric.buildActivity(FantasyGuideActivity.class).setup().get();
        WebView webView = guide.findViewById(GuideRes.IdRes.web_view);
        page = (JsInterface) shadowOf(webView).getJavascriptInterface("_nativeWindow");
    }

    @Test
    public void theGuideOpensItsPolicyPage() {
        WebView webView = guide.findViewById(GuideRes.IdRes.web_view);
        assertEquals("file:///android_asset/chaos/v1-global.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(page != null);
    }

    @Test
    public void anAgreeThroughTheBridgeRecordsConsentBroadcastsAndStartsTheNextScreen() {
        page.exec("fantasy.1", "fantasy", "setPolicyAgree", "{\"type\":\"1\",\"agree\":1}");
        page.exec("fantasy.2", "fantasy", "setScrollEnd", "{\"name\":\"v1-global\",\"scrollEnd\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Analytics.getInt(app, "p_k_ag_1", 0));

        OperationBar bar = guide.findViewById(GuideRes.IdRes.operation_bar);
        assertTrue(bar.getBtnSingle().isActivated());
        bar.getBtnSingle().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FantasyUtils.isAgreedLocally());
        assertEquals(0, FantasyUtils.getConsentState(app));
        assertTrue(sent("action.fantasy.agree"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TestFantasyConfig.NextScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theCountryDialogSavesTheChosenCountry() {
        guide.findViewById(GuideRes.IdRes.country_flag_view).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(GuideRes.IdRes.country_select_list_view);
        int germany = 0;
        while (!"DE".equals(CountryDialog.countries[germany].getCode())) {
            germany++;
        }
        list.performItemClick(null, germany, germany);
        TextView name = guide.findViewById(GuideRes.IdRes.country_name_view);
        assertEquals(CountryDialog.countries[germany].getName(), name.getText().toString());

        page.exec("fantasy.1", "fantasy", "setScrollEnd", "{\"name\":\"v1-global\",\"scrollEnd\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        ((OperationBar) guide.findViewById(GuideRes.IdRes.operation_bar)).getBtnSingle().performClick();

        assertEquals("DE", FantasyUtils.getSelectedCountry(app));
        assertTrue(FantasyUtils.isEuRegion(app));
        // An EU user is asked about ads next.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AdMoreOptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAgreeReceiversTakeOnlyThisAppsBroadcasts() {
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("action.fantasy.agree")) {
                receivers++;
                assertTrue(wrapper.broadcastReceiver.toString(), (wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        assertEquals(2, receivers);
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
