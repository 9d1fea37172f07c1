package com.galrifen.social.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.TestFantasyConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickShareAppActivityTest {

    @Test
    public void listsARegisteredShareTargetAndReturnsTheChosenPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestFantasyConfig.init(app);
        FantasyManager.getInstance().getStore().setEnabled(true);
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        File image = new File(app.getCacheDir(), "sticker.png");
        image.createNewFile();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickShareAppActivity picker = Robolectric.buildActivity(PickShareAppActivity.class,
                PickShareAppActivity.newIntent(host, image.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = picker.findViewById(com.galrifen.social.R.id.menu_vp);
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        assertEquals(1, firstPage.getChildCount());
        ViewGroup cell = (ViewGroup) firstPage.getChildAt(0);
        TextView name = cell.findViewById(com.galrifen.social.R.id.appName);
        assertTrue(name.getText().length() > 0);
        Thread.sleep(501); // taps within 500 ms of the last one, in any test, are dropped
        cell.findViewById(com.galrifen.social.R.id.item_root).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("com.example.chat",
                shadowOf(picker).getResultIntent().getStringExtra("callback_package_name_key"));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
    }
}
