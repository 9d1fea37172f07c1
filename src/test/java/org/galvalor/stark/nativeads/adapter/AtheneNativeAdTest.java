package org.galvalor.stark.nativeads.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.dions.libathene.AdAtheneInfo;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.tracking.AdEventTracker;
import org.galvalor.stark.tracking.EventDispatcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtheneNativeAdTest {

    @After
    public void clearReporter() {
        AdEventTracker.setReporter(null);
    }

    @Test
    public void impressionAndClickReachListenerAndReporterOnce() throws Exception {
        final List<String> events = new ArrayList<>();
        AdEventTracker.setReporter(new AdEventTracker.Reporter() {
            @Override
            public void onEvent(Context context, int eventId, Bundle extras) {
                events.add("event " + eventId);
            }

            @Override
            public void onFinalEvent(Context context, int eventId, Bundle extras) {
                events.add("final " + eventId);
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        title.setText("offer");
        root.addView(title, new FrameLayout.LayoutParams(200, 50));
        activity.setContentView(root, new FrameLayout.LayoutParams(400, 400));

        RequestParams params = new RequestParams();
        params.placementId = "ath-1";
        AtheneNative.AtheneNativeAd offer = new AtheneNative.AtheneNativeAd(activity, new AdAtheneInfo(),
                NativeAdPlatform.ATHENE_OFFER, params);
        BaseNativeAd3 ad = new BaseNativeAd3(activity, "unit-athene", offer);
        final List<String> seen = new ArrayList<>();
        ad.setListener(new BaseNativeAd3.Listener() {
            @Override
            public void onImpressed(View view) {
                seen.add("impressed");
            }

            @Override
            public void onClicked(View view) {
                seen.add("clicked");
            }
        });
        ad.bind(new ViewBinder.Builder(root).setTitleId(title.getId()).build());

        // The impression tracker needs the title on screen for the ad's timeout (1 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        root.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        EventDispatcher.executor.submit(() -> { }).get();

        assertEquals(2, seen.size());
        assertEquals("impressed", seen.get(0));
        assertEquals("clicked", seen.get(1));
        // AdRequestEvent for the impression, AdShowEvent (sent at once) for the first click.
        assertEquals(2, events.size());
        assertEquals("event 67246453", events.get(0));
        assertEquals("final 67245685", events.get(1));
    }
}
