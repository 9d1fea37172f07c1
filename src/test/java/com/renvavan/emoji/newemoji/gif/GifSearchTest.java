package com.renvavan.emoji.newemoji.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavan.emoji.common.config.PdkGlobalProp;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.MainKeyboardView;
import com.renvavan.emoji.repository.GifCache;
import com.renvavan.emoji.repository.gif.GifDetails;
import com.renvavan.emoji.ui.toolbar.ToolBarView;

import example.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {
    private AppServer server;
    private View inputView;
    private EditText editor;
    private final List<InputContentInfo> committedContent = new ArrayList<>();

    /** The keyboard on a messaging app's editor, its GIF panel open, the GIF API at the server. */
    @Before
    public void openGifPanel() throws Exception {
        server = AppServer.start(0);
        server.writeSettings(RuntimeEnvironment.getApplication());
        PdkGlobalProp.reset(RuntimeEnvironment.getApplication());
        // an app that shares GIFs is installed: the panel offers its search button
        ComponentName sharer = new ComponentName("com.example.chat", "com.example.chat.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/gif");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sharer, filter);

        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        // the keyboard's window, where the emoji keyboard hears that it is shown
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        editor = new EditText(RuntimeEnvironment.getApplication());
        editor.setText("hello");
        editor.setSelection(5);
        EditorInfo info = new EditorInfo();
        InputConnection ic = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committedContent.add(content);
                return true;
            }
        };
        info.packageName = "com.google.android.apps.messaging";
        info.contentMimeTypes = new String[] {"image/gif"};
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(ime, ic, info, false);
        ime.onStartInputView(info, false);
        // the user last used the GIF tab: the emoji keyboard opens on it
        RecentEmojiManager.getInstance().setPrimaryKey(RuntimeEnvironment.getApplication().getString(R.string.key_gif));
        ((ToolBarView) inputView.findViewById(R.id.keyboard_tool_bar_view)).setSelectedTab(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View gifPanel() {
        return ((ViewGroup) inputView.findViewById(R.id.rl_content_view)).getChildAt(0);
    }

    private void clickSearch() {
        View search = gifPanel().findViewById(R.id.rl_search_but);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, inputView.findViewById(R.id.emoji_keyboard_view).getVisibility());
    }

    private void type(String keys) {
        MainKeyboardView keyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
        for (int i = 0; i < keys.length(); i++) {
            EmojiKey key = keyboardView.getKeyboard().getKey(keys.charAt(i));
            Rect box = key.getHitBox();
            long now = SystemClock.uptimeMillis();
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    box.centerX(), box.centerY(), 0));
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
                    box.centerX(), box.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper and lays the keyboard out until the panel's loads have come back. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            inputView.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.AT_MOST));
            inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
        }
        assertTrue(done.call());
    }

    /** The grid of the page the pager shows. */
    private static RecyclerView currentGrid(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (pager.getWidth() > 0 && page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (RecyclerView) page;
            }
        }
        return null;
    }

    @Test
    public void typedQueryShowsTheServersGifsForItAndATapSendsOne() throws Exception {
        clickSearch();
        type("rain");
        ViewGroup strip = (ViewGroup) inputView.findViewById(R.id.suggestion_strip_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("rain", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("hello", editor.getText().toString());

        type("\n");
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.emoji_keyboard_view).getVisibility());
        final ViewPager pager = (ViewPager) gifPanel().findViewById(R.id.rl_view_pager);
        PercentTabLayout tabs = (PercentTabLayout) gifPanel().findViewById(R.id.hand_paint_tabhost);
        waitFor(() -> pager.getCurrentItem() == tabs.getTabCount() - 1 && currentGrid(pager) != null
                && currentGrid(pager).getChildCount() > 0);
        TextView label = (TextView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()
                .findViewById(R.id.rl_tab_label);
        assertEquals("RAIN", label.getText().toString());
        // the server holds one GIF for "rain"
        assertEquals(1, currentGrid(pager).getAdapter().getItemCount());

        currentGrid(pager).getChildAt(0).performClick();
        waitFor(() -> !committedContent.isEmpty());
        assertEquals("image/gif", committedContent.get(0).getDescription().getMimeType(0));
        assertEquals("hello", editor.getText().toString());
    }

    @Test
    public void theCacheStillWorksAfterItsPeriodRanOut() {
        // GifRepository flushes the cache when its period has run out
        GifCache.getInstance().flush();
        GifCache.getInstance().put("rain", "[]");
        assertEquals("[]", GifCache.getInstance().get("rain"));
    }

    @Test
    public void gifDetailsWithoutLinksCompareWithoutThrowing() {
        assertTrue(new GifDetails().equals(new GifDetails()));
        assertFalse(new GifDetails().equals("rain"));
    }

    @Test
    public void enterWithAnEmptyQueryOnlyLeavesSearchMode() {
        clickSearch();
        type("\n");
        assertEquals(View.GONE, inputView.findViewById(R.id.emoji_keyboard_view).getVisibility());
        assertEquals("hello", editor.getText().toString());

        // letters type into the editor again
        type("a");
        assertEquals("helloa", editor.getText().toString());
    }
}
