package com.renvavan.emoji.newemoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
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
import com.renvavan.emoji.handpaint.core.DatabaseManager;
import com.renvavan.emoji.handpaint.database.HandPaintPackageRepository;
import com.renvavan.emoji.handpaint.storage.HandPaintStorage;
import com.renvavan.emoji.handpaint.storage.RecentHandPaints;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.internal.ScrollKeyboardView;
import com.renvavan.emoji.ui.toolbar.ToolBarView;
import com.zalrelin.core.FantasyManager;

import example.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardViewTest {
    private View inputView;
    private EditText editor;
    private EmojiKeyboardView emojiKeyboard;
    private final List<InputContentInfo> committedContent = new ArrayList<>();

    @Before
    public void openEmojiPanel() throws Exception {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        editor = new EditText(RuntimeEnvironment.getApplication());
        // a messaging app whose editor takes GIFs and PNG stickers
        EditorInfo info = new EditorInfo();
        InputConnection ic = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committedContent.add(content);
                return true;
            }
        };
        info.packageName = "com.google.android.apps.messaging";
        info.contentMimeTypes = new String[] {"image/gif", "image/png"};
        // as the system hands the editor's connection to the input method
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(ime, ic, info, false);
        ime.onStartInputView(info, false);
        // the keyboard toolbar's first tab opens the emoji keyboard
        ((ToolBarView) inputView.findViewById(R.id.keyboard_tool_bar_view)).setSelectedTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        emojiKeyboard = (EmojiKeyboardView) inputView.findViewById(R.id.emoji_keyboard_view);
        assertEquals(View.VISIBLE, emojiKeyboard.getVisibility());
    }

    /** Selects a tab of the emoji keyboard (gif 0, emoji 1, combo 2, stickers 3, emoticons 4). */
    private View showTab(int index) throws Exception {
        ((ToolBarView) emojiKeyboard.findViewById(R.id.tool_bar_view)).setSelectedTab(index);
        ViewGroup content = (ViewGroup) emojiKeyboard.findViewById(R.id.rl_content_view);
        return content.getChildAt(0);
    }

    /**
     * Idles the main looper and lays the keyboard out at the display's size until the panel's
     * background loading has come back.
     */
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

    private static View findPage(ViewPager pager, Class<?> type, int index) {
        int found = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (type.isInstance(child) && found++ == index) {
                return child;
            }
        }
        return null;
    }

    private static void tap(ScrollKeyboardView page, EmojiKey key) {
        Rect box = key.getHitBox();
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                box.centerX(), box.centerY(), 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
                box.centerX(), box.centerY(), 0));
    }

    @Test
    public void emojiTapCommitsTheEmojiAndKeepsItInTheRecents() throws Exception {
        View palette = showTab(1);
        final ViewPager pager = (ViewPager) palette.findViewById(R.id.emoji_palettes_pager);
        waitFor(() -> pager.getAdapter() != null);
        // the second category (smileys and people) after the recents
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ScrollKeyboardView page = (ScrollKeyboardView) findPage(pager, ScrollKeyboardView.class, 1);
        EmojiKey key = page.getKeyboard().getKeys()[0];

        tap(page, key);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("emoji_recent_keys", "").contains(key.getLabel()));

        assertEquals(key.getLabel(), editor.getText().toString());
        ScrollKeyboardView recents = (ScrollKeyboardView) findPage(pager, ScrollKeyboardView.class, 0);
        assertEquals(key.getLabel(), recents.getKeyboard().getKeys()[0].getLabel());

        // a palette built again (as after a theme change) reads the stored recents
        emojiKeyboard.refresh();
        showTab(2);
        final ViewPager newPager = (ViewPager) showTab(1).findViewById(R.id.emoji_palettes_pager);
        waitFor(() -> newPager.getAdapter() != null);
        recents = (ScrollKeyboardView) findPage(newPager, ScrollKeyboardView.class, 0);
        assertEquals(key.getLabel(), recents.getKeyboard().getKeys()[0].getLabel());
    }

    /** The first page of the pager whose grid shows items. */
    private static RecyclerView filledGrid(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View grid = page instanceof RecyclerView ? page : page.findViewById(R.id.rl_recycler_view);
            if (grid != null && ((RecyclerView) grid).getChildCount() > 0) {
                return (RecyclerView) grid;
            }
        }
        return null;
    }

    @Test
    public void comboTapCommitsTheComboText() throws Exception {
        View palette = showTab(2);
        final ViewPager pager = (ViewPager) palette.findViewById(R.id.emoji_combo_pager);
        waitFor(() -> filledGrid(pager) != null);
        View item = filledGrid(pager).getChildAt(0);
        TextView combo = (TextView) item.findViewById(R.id.rl_emoticons_label);

        item.performClick();

        assertEquals(combo.getText().toString(), editor.getText().toString());
    }

    @Test
    public void emoticonTapCommitsTheEmoticon() throws Exception {
        View palette = showTab(4);
        final ViewPager pager = (ViewPager) palette.findViewById(R.id.rl_view_pager);
        waitFor(() -> filledGrid(pager) != null);
        TextView emoticon = (TextView) filledGrid(pager).getChildAt(0)
                .findViewById(R.id.rl_emoticons_label);

        emoticon.performClick();

        assertEquals(emoticon.getText().toString(), editor.getText().toString());
    }

    @Test
    public void gifTapIsSentThroughCommitContent() throws Exception {
        AppServer server = AppServer.start(0);
        try {
            server.writeSettings(RuntimeEnvironment.getApplication());
            PdkGlobalProp.reset(RuntimeEnvironment.getApplication());
            View palette = showTab(0);
            final ViewPager pager = (ViewPager) palette.findViewById(R.id.rl_view_pager);
            waitFor(() -> filledGrid(pager) != null);

            filledGrid(pager).getChildAt(0).performClick();
            waitFor(() -> !committedContent.isEmpty());

            assertEquals("image/gif", committedContent.get(0).getDescription().getMimeType(0));
            // the editor opens the offered file through the app's FileProvider
            Uri uri = committedContent.get(0).getContentUri();
            assertTrue(uri.getPath().endsWith(".gif"));
            File sent = new File(new File(Environment.getExternalStorageDirectory(), "pdk/cache"), uri.getLastPathSegment());
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void stickerTapIsSentThroughCommitContent() throws Exception {
        // as in a new process, the sticker database, folders and recents kept in statics are this
        // test's, not an earlier test's (the FileProvider offers only files in this app's folders)
        for (Class<?> kept : new Class<?>[] {DatabaseManager.class, HandPaintStorage.class, RecentHandPaints.class}) {
            for (Field field : kept.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the user agrees in the guide: the app imports its seed sticker packs
        FantasyManager.getInstance().getStore().setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.fantasy.agree"));
        // packs 3, 2 and 1 in turn; the recents show stickers of all three
        waitFor(() -> HandPaintPackageRepository.findPackageById(RuntimeEnvironment.getApplication(), 1) != null);
        View palette = showTab(3);
        final ViewPager pager = (ViewPager) palette.findViewById(R.id.hand_paint_pager);
        waitFor(() -> filledGrid(pager) != null);
        final View sticker = filledGrid(pager).getChildAt(0).findViewById(R.id.hand_paint_item_image_view);
        // a tap counts once the sticker's image has loaded
        waitFor(() -> Integer.valueOf(2).equals(sticker.getTag(-1)));

        sticker.performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !committedContent.isEmpty();
        });

        assertEquals("image/png", committedContent.get(0).getDescription().getMimeType(0));
    }
}
