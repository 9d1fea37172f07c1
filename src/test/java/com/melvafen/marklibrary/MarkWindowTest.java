package com.melvafen.marklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.melvafen.marklibrary.style.BubbleMarkStyle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MarkWindowTest {

    @Test
    public void showAddsTheBubbleWindowAndCloseRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        BubbleMarkStyle bubble = new BubbleMarkStyle.Builder()
                .setTargetRect(new Rect(400, 1200, 520, 1300))
                .setTag("Download more stickers")
                .build();
        MarkWindow.register(1009, (id, view) -> { });

        MarkWindow.show(app, bubble, 1009);
        Intent show = shadowOf(app).getNextStartedService();
        ServiceController<MarkWindow> service = Robolectric.buildService(MarkWindow.class, show).create()
                .startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().layoutState);
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        TextView text = shown.get(0).findViewById(MarkLibraryResources.ViewIds.tv_bubble);
        assertEquals("Download more stickers", text.getText().toString());

        StandOutWindow.close(app, MarkWindow.class, 1009);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(windows.getViews().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
