package com.renvavan.emoji.ui.home.theme.local.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.zalrelin.core.FantasyManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalThemeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The list's item showing the theme of that label, once the background load has posted it. */
    static View themeItem(RecyclerView list, String label) throws InterruptedException {
        for (int wait = 0; wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof LocalThemeBean && label.equals(((LocalThemeBean) tag).label)) {
                    return list.getChildAt(i);
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void choosingABuiltInThemeAppliesItAndOpensTheTestBox() throws Exception {
        FantasyManager.getInstance().getStore().setEnabled(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("pref_keyboard_layout_20110916", "2").apply();
        LocalThemeActivity activity = Robolectric.buildActivity(LocalThemeActivity.class,
                LocalThemeActivity.createFromIndexIntent(app, true)).setup().get();

        View flatWhite = themeItem(activity.findViewById(R.id.theme_download_rl_list),
                app.getString(R.string.layout_flat_white));
        flatWhite.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_action_but).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, KeyboardController.getThemeIndex(prefs, app.getResources()));
        assertEquals(app.getString(R.string.layout_flat_white), prefs.getString("used_theme_name", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stub_root_view).getVisibility());
        assertNotNull(activity.findViewById(R.id.edit_text));
    }
}
