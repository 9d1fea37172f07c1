package com.renvavan.emoji.keyboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    @Test
    public void lettersAndSymbolsLieInsideTheKeyboard() {
        KeyboardLayout.KeyboardBuilder builder =
                new KeyboardLayout.KeyboardBuilder(RuntimeEnvironment.getApplication(), null);
        builder.setKeyboardSize(720, 500);
        KeyboardLayout layout = builder.build();

        for (int id : new int[] {0, 1}) {
            KeySection section = layout.getSection(id);
            assertTrue(section.getKeys().length > 0);
            Rect bounds = new Rect(0, 0, 720, 500);
            for (EmojiKey key : section.getKeys()) {
                assertTrue(id + ": " + key + " " + key.getHitBox(), bounds.contains(key.getHitBox()));
            }
            for (int code : new int[] {-2, -5, ' ', '\n'}) {
                assertNotNull(id + ": " + code, section.getKey(code));
            }
        }
        assertNotNull(layout.getSection(0).getKey('q'));
        assertNotNull(layout.getSection(0).getKey(-1));
        assertNotNull(layout.getSection(1).getKey('1'));
    }
}
