package com.renvavan.emoji.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvavan.emoji.input.Suggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTest {

    /** Records the codes sent to onCodeInput. */
    private static final class CodeRecorder implements KeyboardActionListener {
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onCodeInput(int code, int x, int y) {
            codes.add(code);
        }

        @Override
        public void onTextInput(String text) {
        }

        @Override
        public void onSelectionChanged(int selStart, int selEnd, boolean moved) {
        }

        @Override
        public void onUpdateSelection() {
        }

        @Override
        public void onKeyRepeat(int code, boolean onLongPress) {
        }

        @Override
        public void onSuggestionPicked(Suggestion suggestion) {
        }

        @Override
        public void onSuggestionCancelled(Suggestion suggestion) {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public boolean onKeyDown(int keycode) {
            return false;
        }

        @Override
        public boolean onKeyUp(int keycode) {
            return false;
        }

        @Override
        public void onStartInput() {
        }

        @Override
        public void onFinishInput() {
        }
    }

    private static void tap(MainKeyboardView view, EmojiKey key) {
        Rect box = key.getHitBox();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                box.centerX(), box.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
                box.centerX(), box.centerY(), 0));
    }

    @Test
    public void touchedKeysSendTheirCodes() {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardLayout.KeyboardBuilder builder = new KeyboardLayout.KeyboardBuilder(context, null);
        builder.setKeyboardSize(1080, 800);
        KeySection letters = builder.build().getSection(0);

        MainKeyboardView view = new MainKeyboardView(context, null);
        CodeRecorder recorder = new CodeRecorder();
        view.setKeyboardActionListener(recorder);
        view.setKeyboard(letters);

        tap(view, letters.getKey('g'));
        tap(view, letters.getKey(-5));

        assertEquals(2, recorder.codes.size());
        assertEquals('g', (int) recorder.codes.get(0));
        assertEquals(-5, (int) recorder.codes.get(1));
    }
}
