package com.renvavan.emoji.ui.custom.diytheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.widget.cropview.CropView;
import com.zalrelin.core.FantasyManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedImageIsRotatedCroppedAndHandedBack() throws Exception {
        FantasyManager.getInstance().getStore().setEnabled(true);
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropView crop = activity.findViewById(R.id.rl_crop_view);
        Thread.sleep(501); // taps within 500 ms of the last one, in any test, are dropped
        activity.findViewById(R.id.rl_rotate_right).performClick();
        assertEquals(90, crop.getDisplayBitmapRotation());
        Thread.sleep(501);
        activity.findViewById(R.id.rl_next).performClick();
        for (int wait = 0; wait < 500 && !activity.isFinishing(); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("data");
        assertTrue(new File(path).exists());
        assertEquals(crop.getOutput().getWidth(), BitmapFactory.decodeFile(path).getWidth());
    }
}
