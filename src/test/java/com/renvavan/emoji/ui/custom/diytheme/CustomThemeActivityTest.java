package com.renvavan.emoji.ui.custom.diytheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.renvavan.emoji.handpaint.core.DatabaseManager;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeConfig;
import com.renvavan.emoji.ui.home.theme.local.view.LocalThemeActivity;
import com.zalrelin.core.FantasyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomThemeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aChosenBackgroundShowsInThePreviewAndSavingStoresAndAppliesTheTheme() throws Exception {
        FantasyManager.getInstance().getStore().setEnabled(true);
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        GridView backgrounds = editor.findViewById(R.id.rl_background_list);
        for (int wait = 0; wait < 500 && backgrounds.getCount() == 0; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        backgrounds.performItemClick(null, 2, 2);
        GradientDrawable preview = (GradientDrawable) editor.findViewById(R.id.rl_root_keyboard_view).getBackground();
        assertEquals(0xFF2BBB9D, preview.getColor().getDefaultColor());

        ((View) editor.findViewById(R.id.sticker_downloaded_right_text).getParent()).performClick();
        Intent next = null;
        for (int wait = 0; wait < 500 && next == null; wait++) {
            Thread.sleep(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LocalThemeActivity.class.getName(), next.getComponent().getClassName());
        ThemeConfig saved = DatabaseManager.getInstance(app).getDao().getThemeDao().load(2L);
        assertArrayEquals(new int[]{0xFF2BBB9D}, saved.getColors());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_keyboard_layout_20110916", null));

        LocalThemeActivity list = Robolectric.buildActivity(LocalThemeActivity.class, next).setup().get();
        RecyclerView themes = list.findViewById(R.id.theme_download_rl_list);
        for (int wait = 0; wait < 500 && themes.getAdapter().getItemCount() < 4; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(themes.findViewById(R.id.rl_edit_view));
    }
}
