package com.melvafen.marklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.melvafen.marklibrary.style.BlockMarkStyle;
import com.melvafen.marklibrary.style.BubbleMarkStyle;

import java.util.ArrayList;
import java.util.Collections;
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

    @Test
    public void aRoundRectBlockCutsItsHoleAroundTheTarget() {
        Application app = RuntimeEnvironment.getApplication();
        BlockMarkStyle block = new BlockMarkStyle.Builder()
                .setTargetRect(new Rect(400, 1200, 520, 1300))
                .setShapeType(1)
                .build();
        MarkWindow.register(1010, (id, view) -> { });

        MarkWindow.show(app, block, 1010);
        ServiceController<MarkWindow> service = Robolectric.buildService(MarkWindow.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().layoutState);
        View mask = windows.getViews().get(0).findViewById(MarkLibraryResources.ViewIds.showcaseView);
        mask.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mask.layout(0, 0, 1080, 1920);
        final List<RectF> holes = new ArrayList<>();
        mask.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                if (paint.getXfermode() != null) {
                    holes.add(new RectF(rect));
                }
            }
        });
        // The 120x100 target grown by the 10 px shape padding.
        assertEquals(Collections.singletonList(new RectF(390, 1190, 530, 1310)), holes);
    }
}
