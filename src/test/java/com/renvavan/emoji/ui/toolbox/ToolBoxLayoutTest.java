package com.renvavan.emoji.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalor.common.utils.BitmapUtils;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SoundManager;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.keyboard.adjuster.KeyboardAdjustView;
import com.renvavan.emoji.ui.home.theme.local.view.LocalThemeActivity;
import com.renvavan.emoji.ui.toolbar.ToolBarView;
import com.renvavan.emoji.ui.toolbox.emoji.EmojiSwitchLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.renvavan.emoji.ui.toolbox", "com.eltalor.common.utils"})
public class ToolBoxLayoutTest {
    private ServiceController<LatinIME> service;
    private LatinIME ime;
    private EditText editor;
    private View inputView;
    private LinearLayout screen;

    /**
     * The keyboard starts on a text field the way the system starts it (bound connection, started
     * input); its input view sits under the field in the test's window, as the IME window cannot
     * be shown here.
     */
    @Before
    public void showKeyboard() {
        ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        info.packageName = "com.example.notes";
        service = Robolectric.buildService(LatinIME.class).create();
        ime = service.get();
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        method.bindInput(new InputBinding(connection, null, 0, 0));
        method.startInput(connection, info);
        inputView = ime.onCreateInputView();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(editor);
        screen.addView(inputView);
        activity.setContentView(screen);
        ime.onStartInputView(info, false);
        idle();
    }

    @After
    public void stopKeyboard() {
        service.destroy();
    }

    /** The selector selects and copies the editor's text; the clipboard panel lists it and a tap pastes it. */
    @Test
    public void selectorCopyThenClipboardPaste() throws Exception {
        editor.setText("hello world");
        openTool(ToolBoxLayout.ToolItem.SELECTOR);
        click(R.id.rl_selectall);
        click(R.id.rl_copy);
        editor.setSelection(editor.length());

        click(R.id.rl_clipboard);
        assertEquals("hello world", waitForClip("hello world"));
        inputView.findViewById(R.id.clipText).performClick();
        idle();

        assertEquals("hello worldhello world", editor.getText().toString());
    }

    /** Taken off the window and put back, the clipboard panel lists what was copied meanwhile and follows new copies. */
    @Test
    public void clipboardPanelFollowsCopiesAfterReattach() throws Exception {
        openTool(ToolBoxLayout.ToolItem.CLIPBOARD);
        screen.removeView(inputView);
        copy("copied while hidden");
        screen.addView(inputView);
        assertEquals("copied while hidden", waitForClip("copied while hidden"));

        copy("copied later");
        assertEquals("copied later", waitForClip("copied later"));
    }

    /** Sound, vibration and font chosen in their panels are saved, and the keyboard follows them. */
    @Test
    public void settingsPanelsSaveAndTheKeyboardFollows() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        openTool(ToolBoxLayout.ToolItem.SETTING_SOUND);
        click(R.id.rl_type_mute);
        click(R.id.rl_toolbar_back);
        assertTrue(SettingsPrefs.isKeySoundDisabled(prefs, ime.getResources()));
        assertEquals(-1, SoundManager.getInstance().playSound(null));

        openTool(ToolBoxLayout.ToolItem.SETTING_VIBRATE);
        click(R.id.rl_type_system);
        click(R.id.rl_toolbar_back);
        ime.onPressKey('a', 0, true);
        assertTrue(shadowOf((android.os.Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        openTool(ToolBoxLayout.ToolItem.SETTING_TYPEFACE);
        GridView fonts = (GridView) inputView.findViewById(R.id.rl_grid_view);
        int last = fonts.getCount() - 1;
        fonts.performItemClick(fonts.getChildAt(last), last, last);
        idle();
        assertEquals("font_shlop_rg.ttf", SettingsPrefs.getTypefaceFile(prefs));
    }

    /** The toggles flip their settings, the emoji-style panel opens, and the size tool hands over to the keyboard's size adjuster. */
    @Test
    public void sizeToolAndToggles() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        openTool(ToolBoxLayout.ToolItem.NUMBER_ROW);
        openTool(ToolBoxLayout.ToolItem.SETTING_CAPITALS);
        assertTrue(SettingsPrefs.isNumberRowEnabled(prefs));
        assertFalse(SettingsPrefs.isAutoCapsEnabled(prefs));

        openTool(ToolBoxLayout.ToolItem.EMOJI);
        assertTrue(((ViewGroup) inputView.findViewById(R.id.tool_content_view)).getChildAt(0) instanceof EmojiSwitchLayout);
        click(R.id.rl_toolbar_back);

        openTool(ToolBoxLayout.ToolItem.SIZE);
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.keyboard_adjust_view).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.tool_content_view).getVisibility());
    }

    /** In the size adjuster, dragging the top-left corner up makes the keyboard taller. */
    @Test
    public void dragInTheSizeAdjusterResizesTheKeyboard() {
        openTool(ToolBoxLayout.ToolItem.SIZE);
        KeyboardAdjustView adjuster = (KeyboardAdjustView) inputView.findViewById(R.id.keyboard_adjust_view);
        int heightBefore = adjuster.getHeight();
        int[] at = new int[2];
        adjuster.getLocationInWindow(at);
        int x = at[0] + 5;
        int y = at[1] + adjuster.getTopMargin() + 5;
        View window = screen.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - 20, 0));
        idle();

        assertEquals(heightBefore + 20, adjuster.getLayoutParams().height);
    }

    /** The adjuster's bitmap turn, at 270 degrees, lands the top-left pixel at the bottom-left corner. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBitmapTurned270StaysOnItsCanvas() {
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        assertEquals(Color.RED, BitmapUtils.rotateBitmap(source, 270).getPixel(0, 3));
    }

    /** The theme tab opens the user's themes, marked as opened from the keyboard. */
    @Test
    public void themeTabOpensMyThemes() {
        selectTab(R.string.key_theme);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalThemeActivity.class.getName(), started.getComponent().getClassName());
    }

    /** With the ads placed after the tools by config, three ads arriving at once leave every tool in the grid. */
    @Test
    public void threeAdsPlacedAfterTheToolsKeepEveryTool() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = app.openFileOutput("native_ads.prop", 0)) {
            out.write("2.position=20\n".getBytes("UTF-8"));
        }
        NativeAdsConfig.init(app);
        selectTab(R.string.key_toolbox);
        ToolBoxLayout box = (ToolBoxLayout) inputView.findViewById(R.id.gridView).getParent();
        ToolBoxAdapter adapter = new ToolBoxAdapter(LayoutInflater.from(ime), ToolBoxLayout.ToolItem.values(), 0);
        adapter.setAdItems(Arrays.asList(box.new AdItem(null), box.new AdItem(null), box.new AdItem(null)));

        List<Object> tools = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ToolBoxLayout.ToolItem) {
                tools.add(adapter.getItem(i));
            }
        }
        assertEquals(Arrays.asList((Object[]) ToolBoxLayout.ToolItem.values()), tools);
        app.deleteFile("native_ads.prop");
        NativeAdsConfig.init(app);
    }

    /** Opens the tool box from its toolbar tab and taps the tool in its grid. */
    private void openTool(ToolBoxLayout.ToolItem item) {
        if (inputView.findViewById(R.id.gridView) == null) {
            selectTab(R.string.key_toolbox);
        }
        GridView grid = (GridView) inputView.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) == item) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        idle();
    }

    private void selectTab(int key) {
        ToolBarView toolBar = (ToolBarView) inputView.findViewById(R.id.keyboard_tool_bar_view);
        for (int i = 0; i < toolBar.getTabCount(); i++) {
            if (ime.getString(key).equals(toolBar.getTab(i).getTag())) {
                toolBar.getTab(i).select();
            }
        }
        idle();
    }

    private void click(int id) {
        inputView.findViewById(id).performClick();
        idle();
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Copies are stored on the clipboard storage's thread and listed after a background load: the newest listed clip. */
    private String waitForClip(String text) throws InterruptedException {
        TextView clip = null;
        for (int i = 0; i < 500 && (clip == null || !text.contentEquals(clip.getText())); i++) {
            Thread.sleep(10);
            idle();
            clip = (TextView) inputView.findViewById(R.id.clipText);
        }
        return clip == null ? null : clip.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
