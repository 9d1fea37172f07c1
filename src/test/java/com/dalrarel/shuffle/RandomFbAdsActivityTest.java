package com.dalrarel.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.shuffle.widget.FaculaImageView;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView;
import com.renvavan.emoji.common.config.ads.NativeAdsSwitchConfig;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.toolbar.ToolBarView;

import org.galvalor.config.remote.ConfigRegistry;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RandomFbAdsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LatinIME> service;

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
        if (service != null) {
            service.destroy();
        }
    }

    /** The keyboard's toolbar, with its shuffle icon on, as the IME shows it on a text field. */
    private ToolBarView keyboardToolBar() throws Exception {
        try (FileOutputStream out = app.openFileOutput("native_ads_c.prop", 0)) {
            out.write("s.i.v=1\n".getBytes("UTF-8"));
        }
        NativeAdsSwitchConfig.init(app);
        EditText editor = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        service = Robolectric.buildService(LatinIME.class).create();
        LatinIME ime = service.get();
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        method.bindInput(new InputBinding(connection, null, 0, 0));
        method.startInput(connection, info);
        View inputView = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        return (ToolBarView) inputView.findViewById(R.id.keyboard_tool_bar_view);
    }

    /** A tap on the toolbar's shuffle icon opens the box. */
    private RandomFbAdsActivity openBox() throws Exception {
        ToolBarView toolBar = keyboardToolBar();
        for (int i = 0; i < toolBar.getTabCount(); i++) {
            if (app.getString(R.string.key_shuffle).equals(toolBar.getTab(i).getTag())) {
                toolBar.getTab(i).select();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RandomFbAdsActivity.class.getName(), intent.getComponent().getClassName());
        // The box floats for ever: its frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
        RandomFbAdsActivity activity = Robolectric.buildActivity(RandomFbAdsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(ShuffleResourceIds.ItemIds.treasure_box_rootview).getVisibility());
        // Well inside the 5 s best waiting and the 20 s load timeout: the answers are the networks' no fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The box's own toast, among any that other parts of the app show meanwhile. */
    private void assertNoAdToastAndFinished(RandomFbAdsActivity activity) {
        boolean shown = false;
        for (Toast toast : shadowOf(app).getShownToasts()) {
            TextView text = toast.getView() == null ? null
                    : (TextView) toast.getView().findViewById(ShuffleResourceIds.ItemIds.toast_text);
            shown |= text != null && app.getString(ShuffleResourceIds.StringIds.toast_fb_no_ad).equals(text.getText().toString());
        }
        assertTrue(shown);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boxWithNoNativeFillShowsItsToastAndFinishes() throws Exception {
        remote(0);
        assertNoAdToastAndFinished(openBox());
    }

    @Test
    public void aStoppedBoxKeepsNoBubbles() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreasureBoxAdLoadingView box = new TreasureBoxAdLoadingView(activity);
        activity.setContentView(box);
        box.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(bubbles(box) > 0);

        box.stop();
        // In steps, so the fading bubbles get their frames.
        for (int i = 0; i < 14; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(0, bubbles(box));
    }

    private static int bubbles(ViewGroup box) {
        int count = 0;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof FaculaImageView) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void boxDrawnToTheFullScreenAdFailsOverToNoFillToo() throws Exception {
        remote(1);
        assertNoAdToastAndFinished(openBox());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
