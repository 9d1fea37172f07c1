package com.renvavan.emoji.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.MainKeyboardView;
import com.renvavan.emoji.keyboard.internal.KeyPreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    private LatinIME ime;
    private View inputView;
    private EditText editor;
    private final List<Integer> editorActions = new ArrayList<>();

    @Before
    public void startInput() throws Exception {
        startInput(InputType.TYPE_CLASS_TEXT);
    }

    private void startInput(int inputType) throws Exception {
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        editor = new EditText(RuntimeEnvironment.getApplication());
        editor.setInputType(inputType);
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editor.setOnEditorActionListener((v, actionId, event) -> editorActions.add(actionId));
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        // as the system hands the editor's connection to the input method
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(ime, ic, info, false);
        ime.onStartInputView(info, false);
    }

    private void tap(int code) {
        press(code, 0);
    }

    /** Touches the key, holds it for the given time and lifts the finger. */
    private void press(int code, long holdMillis) {
        MainKeyboardView keyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
        EmojiKey key = keyboardView.getKeyboard().getKey(code);
        Rect box = key.getHitBox();
        long now = SystemClock.uptimeMillis();
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                box.centerX(), box.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one touch event at (x, y) to the keyboard view. */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        inputView.findViewById(R.id.keyboard_view).dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The key preview shown in the view's tree, or null. */
    private static KeyPreviewView findPreview(View view) {
        if (view instanceof KeyPreviewView) {
            return (KeyPreviewView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            KeyPreviewView preview = findPreview(((ViewGroup) view).getChildAt(i));
            if (preview != null) {
                return preview;
            }
        }
        return null;
    }

    private void type(String letters) {
        for (int i = 0; i < letters.length(); i++) {
            tap(letters.charAt(i));
        }
    }

    private TextView findSuggestion(String word) {
        ViewGroup strip = (ViewGroup) inputView.findViewById(R.id.suggestion_strip_view);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (child instanceof TextView && word.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no suggestion " + word);
    }

    @Test
    public void keyTapsComposeAndCommitTextAndASuggestionTapCommitsItsWord() {
        type("hi");
        assertEquals("hi", editor.getText().toString());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(editor.getText()));

        tap(' ');
        assertEquals("hi ", editor.getText().toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editor.getText()));

        type("wor");
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.suggestion_strip_view).getVisibility());
        findSuggestion("world").performClick();
        assertEquals("hi world ", editor.getText().toString());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.keyboard_tool_bar_view).getVisibility());

        tap(-5);
        assertEquals("hi world", editor.getText().toString());
        tap(10);
        assertEquals(1, editorActions.size());
        assertEquals(EditorInfo.IME_ACTION_SEND, (int) editorActions.get(0));
    }

    @Test
    public void shiftCapitalizesTheNextLetterAndSymbolsSwitchSections() {
        tap(-1);
        type("ok");
        tap(-2);
        tap('1');
        tap('?');
        assertEquals("Ok1?", editor.getText().toString());
        assertTrue(((MainKeyboardView) inputView.findViewById(R.id.keyboard_view)).getKeyboard().getKey('q') == null);
    }

    @Test
    public void deleteWhileComposingShortensTheWord() {
        type("wor");
        tap(-5);
        assertEquals("wo", editor.getText().toString());
        tap(-5);
        tap(-5);
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, inputView.findViewById(R.id.suggestion_strip_view).getVisibility());
    }

    @Test
    public void enterInAMultiLineEditorTypesANewLine() throws Exception {
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        type("hi");
        tap(10);
        assertEquals("hi\n", editor.getText().toString());
        assertEquals(0, editorActions.size());
    }

    @Test
    public void heldDeleteRepeatsAfterItsStartTimeout() {
        type("hello");
        tap(' ');
        // one delete at once, then after 400 ms one every 50 ms
        press(-5, 480);
        assertEquals("hel", editor.getText().toString());
    }

    @Test
    public void aLongPressOnEnterOpensItsEmojiFanAndAReleaseOnAnEmojiTypesIt() {
        KeySection keyboard =
                ((MainKeyboardView) inputView.findViewById(R.id.keyboard_view)).getKeyboard();
        Rect enter = keyboard.getKey('\n').getHitBox();
        touch(MotionEvent.ACTION_DOWN, enter.centerX(), enter.centerY());
        // the long-press timeout opens the fan; the window lays it out and its emoji fan out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        inputView.measure(
                View.MeasureSpec.makeMeasureSpec(keyboard.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 45 degrees up and left of the fan's corner (the keyboard's): the third of five emoji
        touch(MotionEvent.ACTION_MOVE, keyboard.width - 100, keyboard.height - 100);
        touch(MotionEvent.ACTION_UP, keyboard.width - 100, keyboard.height - 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\uD83D\uDC4D", editor.getText().toString());
        assertEquals(0, editorActions.size());
    }

    @Test
    public void aPressedLetterShowsItsPreviewOnlyWhilePopupOnIsSet() {
        Rect g = ((MainKeyboardView) inputView.findViewById(R.id.keyboard_view)).getKeyboard()
                .getKey('g').getHitBox();
        touch(MotionEvent.ACTION_DOWN, g.centerX(), g.centerY());
        assertEquals("g", findPreview(inputView).getText().toString());
        touch(MotionEvent.ACTION_UP, g.centerX(), g.centerY());
        // gone after the dismiss delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(findPreview(inputView));

        PreferenceManager.getDefaultSharedPreferences(ime).edit().putBoolean("popup_on", false)
                .commit();
        touch(MotionEvent.ACTION_DOWN, g.centerX(), g.centerY());
        assertNull(findPreview(inputView));
        touch(MotionEvent.ACTION_UP, g.centerX(), g.centerY());
    }
}
