package com.eltalor.common.view.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galrifen.social.AppResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
    private MessageDialog dialog;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new MessageDialog(activity);
        dialog.setTitleText("Delete?");
        dialog.setMessage("It cannot be undone.");
        dialog.setOkListener(new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface d) {
                assertSame(dialog, d);
                assertTrue("the listener runs before the dialog is dismissed", dialog.isShowing());
                calls.add("ok");
            }
        });
        dialog.setCancelListener(new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface d) {
                calls.add("cancel");
            }
        });
        dialog.show();
    }

    @Test
    public void okCallsItsListenerThenDismisses() {
        assertEquals("Delete?", ((TextView) dialog.findViewById(AppResources.IdRes.dialog_title)).getText().toString());

        dialog.findViewById(AppResources.IdRes.btn_ok).performClick();

        assertEquals(List.of("ok"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCallsItsListenerThenDismisses() {
        dialog.findViewById(AppResources.IdRes.btn_cancel).performClick();

        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutListenerOnlyDismisses() {
        dialog.setOkListener(null);

        dialog.findViewById(AppResources.IdRes.btn_ok).performClick();

        assertTrue(calls.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
