package com.dalrarel.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.galvalor.config.remote.ConfigRegistry;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RandomFbAdsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The remote config: the shuffle strategies and the comb probability. */
    private static void remote(final double combProbability) {
        final Map<String, String> values = new HashMap<>();
        values.put("LaRvOw5", "an:fb_shuffle");
        values.put("Iae3p1w", "an0:fb_native,an1:fb_inters");
        ConfigRegistry.setProvider(new ConfigRegistry.ConfigSource() {
            public String getString(Context context, String key, String defaultValue) {
                return values.containsKey(key) ? values.get(key) : defaultValue;
            }

            public long getLong(Context context, String key, long defaultValue) {
                return defaultValue;
            }

            public int getInt(Context context, String key, int defaultValue) {
                return defaultValue;
            }

            public double getDouble(Context context, String key, double defaultValue) {
                return "yoHxTU".equals(key) ? combProbability : defaultValue;
            }
        });
    }

    @After
    public void restore() {
        ConfigRegistry.setProvider(null);
    }

    /** Started as the toolbar's shuffle icon starts it. */
    private RandomFbAdsActivity openBox() {
        // The box floats for ever: its frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(app, RandomFbAdsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RandomFbAdsActivity activity = Robolectric.buildActivity(RandomFbAdsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(ShuffleResourceIds.ItemIds.treasure_box_rootview).getVisibility());
        // Well inside the 5 s best waiting and the 20 s load timeout: the answers are the networks' no fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private void assertNoAdToastAndFinished(RandomFbAdsActivity activity) {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ShuffleResourceIds.ItemIds.toast_text);
        assertEquals(app.getString(ShuffleResourceIds.StringIds.toast_fb_no_ad), text.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boxWithNoNativeFillShowsItsToastAndFinishes() {
        remote(0);
        assertNoAdToastAndFinished(openBox());
    }

    @Test
    public void boxDrawnToTheFullScreenAdFailsOverToNoFillToo() {
        remote(1);
        assertNoAdToastAndFinished(openBox());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
