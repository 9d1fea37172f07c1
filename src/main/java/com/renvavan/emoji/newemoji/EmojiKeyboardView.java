/*
 * Shows one category palette at a time in a content frame under a tab toolbar, keyed by the
 * category key string each tab carries as its tag. A tab selection hides the current content, then
 * takes a cached view or inflates a new one for that key, hands it the keyboard action listener
 * and adds it to the frame. The cache and the current view are shared state; setKeyboardHeight and
 * refresh drop both, so the next selection inflates fresh views. When this view is shown, the tab
 * is restored from theme settings or the recent-emoji manager. When it is hidden, content and
 * image memory are released and recent state is saved.
 */
package com.renvavan.emoji.newemoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.config.GifConfig;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.newemoji.emoji.EmojiPalettesView;
import com.renvavan.emoji.newemoji.emojicombo.EmojiComboCategoryLayout;
import com.renvavan.emoji.newemoji.emoticons.EmoticonsCategoryLayout;
import com.renvavan.emoji.newemoji.gif.GifCategoryLayout;
import com.renvavan.emoji.newemoji.handpaint.HandPaintCategoryLayout;
import com.renvavan.emoji.repository.ThemeSettings;
import com.renvavan.emoji.ui.toolbar.ToolBarView;
import com.renvavan.emoji.ui.toolbar.ToolbarCallback;

import java.util.WeakHashMap;

public class EmojiKeyboardView extends LinearLayout {
    private LayoutInflater inflater;
    private FrameLayout contentFrame;
    /**
     * Only the emoji, emoticons and emoji combo views are put here; gif and hand paint views are
     * inflated on every selection. Keys are held weakly, as with any WeakHashMap.
     */
    private WeakHashMap<String, View> viewCache = new WeakHashMap<>();
    private ToolBarView toolBarView;
    /**
     * The view now shown in contentFrame, or null after removeCurrentView.
     */
    private View currentView;

    /**
     * Set only by restoreTab, true when the theme display model is 1; while true, tab selections
     * do not update the recent primary key and hiding does not save it.
     */
    private boolean emojiTabSelected;
    private KeyboardActionListener keyboardActionListener;

    private ToolbarCallback toolBarListener = new ToolbarCallback() {
        @Override
        public void attachView(View v) {

        }

        @Override
        public void detachView(View v) {

        }

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onTabReselected(PercentTabLayout.Tab tab) {
            // 切换到字母
            KeyboardController.getInstance().switchToAlphabet();
        }

        @Override
        public void onTabSelected(PercentTabLayout.Tab tab) {
            // A null tab is ignored, so the current content stays as it is.
            if(tab == null) {
                return;
            }
            // Outside the emoji display mode, the selected tab's key is recorded as the primary
            // key in RecentEmojiManager; restoreTab reads the primary index from the same manager.
            if(!emojiTabSelected)
                RecentEmojiManager.getInstance().setPrimaryKey((String)tab.getTag());
            // Tab tags must be String category keys, or this cast throws ClassCastException.
            String categoryKey = (String)tab.getTag();
            showPalette(categoryKey);

        }

        @Override
        public void onTabUnselected(PercentTabLayout.Tab tab) {
            // 不需要处理
        }
    };

    /**
     * Resolved once, at construction; showPalette matches tab tags against these with equals.
     */
    private final String gifKey = ResourceUtils.getString(R.string.key_gif);
    private final String emojiKey = ResourceUtils.getString(R.string.key_emoji);
    private final String emojiComboKey = ResourceUtils.getString(R.string.key_emoji_combo);
    private final String handPaintKey = ResourceUtils.getString(R.string.key_handpaint);
    private final String emoticonsKey = ResourceUtils.getString(R.string.key_dmoticons);

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Init gif config.
        GifConfig.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are only findable once inflation has finished, so lookup happens here and not
        // in the constructor.
        initViews();
    }

    private void initViews() {
        toolBarView = (ToolBarView)findViewById(R.id.tool_bar_view);
        contentFrame = (FrameLayout)findViewById(R.id.rl_content_view);
        // The toolbar's tab callbacks are what drive showPalette.
        toolBarView.setToolsListener(toolBarListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        // The measured size ignores the parent's measure specs: full screen width plus horizontal
        // padding, and keyboard height plus the suggestion strip plus vertical padding.
        final int width = ScreenUtils.getScreenWidth(res) + getPaddingLeft() + getPaddingRight();
        final int height = ScreenUtils.getKeyboardHeight(getResources()) + res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * The height argument is the keyboard height; the layout height becomes that plus the
     * suggestion strip, for example 800 plus a 40px strip gives 840.
     */
    public void setKeyboardHeight(int height) {
        ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
        // Before this view has layout params nothing happens, and the cache is not cleared either.
        if (mLayoutParams != null) {
            // Palettes size themselves when inflated, for example in
            // EmojiPalettesView.adjustLayoutSizes, so cached views are dropped and the next tab
            // selection rebuilds them at the new height.
            removeCurrentView();
            viewCache.clear();
            // The float dimension is added and then truncated to int.
            mLayoutParams.height = (int) (height + ResourceUtils.getDimension(R.dimen.suggestions_strip_height));
            this.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Drops the current and cached content, so the next tab inflates it again with the emoji
     * context of the theme now chosen.
     */
    public void refresh() {
        removeCurrentView();
        viewCache.clear();
    }

    public void setKeyboardActionListener(KeyboardActionListener actionListener) {
        this.keyboardActionListener = actionListener;
    }

    private void restoreTab() {
        if(toolBarView != null) {
            toolBarView.showChildToolbar(false);
            // emojiTabSelected is set before the tab is selected, so any selection callback run
            // from setSelectedTab already sees the new mode.
            if (ThemeSettings.getInstance().getDisplayModel() == 1 ) {
                emojiTabSelected = true;
                toolBarView.setSelectedTab( 1 );
            } else {
                emojiTabSelected = false;
                toolBarView.setSelectedTab( RecentEmojiManager.getInstance().getPrimaryIndex() );
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This runs for a visibility change of this view or of any ancestor: the shown palette is
        // hidden, and Glide is asked to trim its memory.
        if(visibility!=VISIBLE) {
            removeCurrentView();
            Glide.with(getContext()).onLowMemory();
        }
            // The rest runs only when this view itself changed visibility.
            if(changedView instanceof EmojiKeyboardView) {
                if(visibility == VISIBLE) {
                    restoreTab();
                } else {
                    // Clear gif and emotion view from cache.
                    viewCache.remove(this.gifKey);
                    viewCache.remove(this.emoticonsKey);
                    // The toolbar's resources are released on each hide; restoreTab reselects a
                    // tab on the next show.
                    toolBarView.release();
                    Glide.with(getContext()).onLowMemory();
                    // Recent data is saved only outside the emoji display mode, which matches the
                    // primary-key update in onTabSelected.
                    if(!emojiTabSelected)
                        RecentEmojiManager.getInstance().save();
                }
            }
    }

    /**
     * A key matching none of the branches leaves view null, so setContentView returns early and
     * the frame shows nothing new.
     */
    private void showPalette(String categoryKey) {
        removeCurrentView();
        View view = viewCache.get(categoryKey);
        if(view == null) {
            if(categoryKey.equals(gifKey)) {
                // Gif views are never cached; removeCurrentView frees their resources each time
                // they are hidden.
                view = inflater.inflate(R.layout.gif_palettes_view, null, false);
                EventLogger.sendDurationEvent("gif_keyboard", "emoji", 0, 0);
            }
            else if(categoryKey.equals(emojiKey)) {
                view = inflater.inflate(R.layout.emoji_palettes_view, null, false);
                ((EmojiPalettesView)view).setKeyboardActionListener(keyboardActionListener);
                viewCache.put(categoryKey, view);
                EventLogger.sendDurationEvent("emoji_keyboard", "emoji", 0, 0);
            }
            else if(categoryKey.equals(handPaintKey)) {
                // Hand paint views are not cached either and are refreshed right after each
                // inflation.
                view = inflater.inflate(R.layout.hand_paint_keyboard_view, null, false);
                ((HandPaintCategoryLayout)view).setKeyboardActionListener(keyboardActionListener);
                ((HandPaintCategoryLayout)view).refresh();
                EventLogger.sendDurationEvent("sticker_keyboard", "emoji", 0, 0);
            }
            else if(categoryKey.equals(emoticonsKey)) {
                view = inflater.inflate(R.layout.emoticons_palettes_view, null, false);
                ((EmoticonsCategoryLayout)view).setKeyboardActionListener(keyboardActionListener);
                ((EmoticonsCategoryLayout)view).init();
                viewCache.put(categoryKey, view);
                EventLogger.sendDurationEvent("dmoticons_keyboard", "emoji", 0, 0);
            }
            else if (categoryKey.equals( emojiComboKey )) {
                view = inflater.inflate(R.layout.emojicombo_palettes_view, null, false);
                ((EmojiComboCategoryLayout)view).setKeyboardActionListener(keyboardActionListener);
                viewCache.put(categoryKey, view);
                EventLogger.sendDurationEvent("emoji_combo_keyboard", "emoji", 0, 0);
            }
        }
        setContentView(view);
    }

    /**
     * The view is hidden but stays in contentFrame until the next setContentView removes it. If it
     * is a GifCategoryLayout, its resources are released.
     */
    private void removeCurrentView() {
        if(currentView!=null) {
            currentView.setVisibility(GONE);
            if(currentView instanceof GifCategoryLayout)
                ((GifCategoryLayout)currentView).releaseResources();
        }
        currentView = null;
    }

    /**
     * Null content is ignored.
     */
    private void setContentView(View content) {
        if(content == null) return;
        try {
            // A view may have only one parent, so a cached view is first detached from wherever it
            // was. The frame is then emptied, and any exception from these steps is swallowed.
            ViewGroup vp = (ViewGroup)content.getParent();
            if(vp != null) {
                vp.removeView(content);
            }
            contentFrame.removeAllViews();
        } catch (Exception e) {
        }
        // Cached views were set GONE by removeCurrentView, so they are made visible again before
        // being added.
        content.setVisibility(VISIBLE);
        currentView = content;
        contentFrame.addView(content);
    }

    public void onHide() {

    }

    public void onShow() {
    }
}
