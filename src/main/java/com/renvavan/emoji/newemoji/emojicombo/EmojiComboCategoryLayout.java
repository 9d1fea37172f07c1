/*
 * Hosts the emoji combo keyboard: a ViewPager of combo pages, a tab strip with one tab per
 * category, a dot indicator for the pages inside the selected category, and a bottom bar with
 * delete and back-to-alphabet buttons. After inflation the views are wired up, the bar and content
 * heights are sized from the keyboard dimensions, and the category model is built on a background
 * task. Tabs and the pager adapter are then installed on the UI thread. Tab taps and pager swipes
 * both go through selectCategory, which keeps the ComboPageManager's selected page, the stored
 * recent position, the pager item and the selected tab in step, and updateIndicator then resizes
 * the dots. Picked emojis are sent as text to the KeyboardActionListener and recorded through the
 * pager adapter.
 */
package com.renvavan.emoji.newemoji.emojicombo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.weiget.drawable.TintedBitmapDrawable;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.repository.KeyboardDeleteTouchListener;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.newemoji.widget.CircleNavigator;
import com.renvavan.emoji.newemoji.widget.MagicIndicator;
import com.renvavan.emoji.theme.ThemeResources;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Acts in three listener roles: pager page changes, clicks on the alphabet button, and emoji taps
 * from pages, since it passes itself to the pager adapter as the OnEmojiSelectedListener.
 */
public class EmojiComboCategoryLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        EmojiComboKeyboardView.OnEmojiSelectedListener {

    private View contentView;

    private ImageView alphabetButton;
    private View bottomActionBar;
    private MagicIndicator pageIndicator;
    private PercentTabLayout tabLayout;

    private ViewPager pager;
    private EmojiComboPagerAdapter pagerAdapter;

    private LayoutInflater inflater;

    private ComboPageManager categories;

    private CircleNavigator indicatorNavigator;
    /**
     * Category whose dot count the indicator last showed; -1 matches no category, so the next
     * updateIndicator call rebuilds the dots.
     */
    private int lastPosition = -1;

    private int tabIconPadding;

    private KeyboardActionListener keyboardActionListener;

    private KeyboardDeleteTouchListener deleteTouchListener;

    /**
     * Both colors are resolved once in the constructor from the theme and are used for tinting the
     * tab icons, back icon, indicator dots and backgrounds.
     */
    private final int selectedColor;
    private final int backgroundColor;

    public EmojiComboCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable background;
        TypedArray a = null;
        tabIconPadding = (int) context.getResources().getDimension(R.dimen.emoji_tab_item_padding);
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
            // Index 1 of the ToolContentUniform attributes gives the tint color and index 0 the
            // background color; both ids default to -1 when the attribute is missing.
            final int colorId = a.getResourceId(1, -1);
            final int backgroundColorId = a.getResourceId(0, -1);
            selectedColor = ThemeResources.getInstance().getColor(colorId, -1);
            backgroundColor = ThemeResources.getInstance().getColor(backgroundColorId, Color.BLACK);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Only a transparent theme color leads to the KeyboardView background drawable (attribute
        // index 7, default flat white) being put under it. A bitmap is wrapped in a
        // TintedBitmapDrawable, and any other drawable gets a ColorDrawable layered on top of it.
        if (ColorUtils.isTransparent(backgroundColor)) {
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, R.attr.keyboardViewStyle, R.style.KeyboardView);
                final int bgId = a.getResourceId(7, R.drawable.keyboard_background_flat_white);
                background = ThemeResources.getInstance().getDrawable(bgId);
                if (background != null) {
                    if (background instanceof BitmapDrawable) {
                        // setBackground exists from API 16; older devices fall back to
                        // setBackgroundDrawable.
                        if (DeviceUtils.isJellyBeanOrHigher()) {
                            setBackground(new TintedBitmapDrawable((BitmapDrawable) background, backgroundColor));
                        } else {
                            setBackgroundDrawable(new TintedBitmapDrawable((BitmapDrawable) background, backgroundColor));
                        }
                    } else {
                        setBackgroundDrawable(new LayerDrawable(new Drawable[]{background, new ColorDrawable(backgroundColor)}));
                    }
                } else {
                    setBackgroundColor(backgroundColor);
                }
            } catch (Throwable e) {
                setBackgroundColor(backgroundColor);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        } else {
            setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        adjustLayout();
        reload();
    }

    /**
     * Each call starts a fresh background build, and its continuation replaces all tabs and the
     * adapter.
     */
    public void reload() {
        loadCategoriesAsync();
    }

    private void initViews() {

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = findViewById(R.id.rl_content_view);

        alphabetButton = (ImageView) findViewById(R.id.emoji_keyboard_alphabet);
        bottomActionBar = findViewById(R.id.emoji_bottom_action_bar);

        pager = (ViewPager) findViewById(R.id.emoji_combo_pager);
        ImageView deleteButton = (ImageView) findViewById(R.id.rl_keyboard_delete);
        pageIndicator = (MagicIndicator) findViewById(R.id.pageIndicatorView);

        tabLayout = (PercentTabLayout) findViewById(R.id.hand_paint_tabhost);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);

        final int backgroundAlpha = ColorUtils.blendAlpha(backgroundColor, 255);
        bottomActionBar.setBackgroundColor(backgroundAlpha);

        indicatorNavigator = new CircleNavigator(getContext());//底部指示器
        indicatorNavigator.setNormalCircleColor(ColorUtils.blendAlpha(selectedColor, 127));
        indicatorNavigator.setSelectedCircleColor(selectedColor);
        pageIndicator.setNavigator(indicatorNavigator);

        // Both the pager listener and the tab listener end up in selectCategory, which is written
        // so that each side's reaction to the other returns early instead of looping.
        pager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);

        // The delete button uses a touch listener rather than a click listener. It gets the
        // KeyboardActionListener later, through setKeyboardActionListener.
        deleteTouchListener = new KeyboardDeleteTouchListener(getContext());
        deleteButton.setOnTouchListener(deleteTouchListener);
        alphabetButton.setOnClickListener(this);

        alphabetButton.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.colored_icon_back, selectedColor));
    }

    /**
     * Sizes the bottom bar, the alphabet button and the page area from the keyboard dimensions, so
     * the pages fill the height left over by the bar and the indicator.
     */
    private void adjustLayout() {
        int screenWidthPixels = ScreenUtils.getKeyboardWidth(getResources());
        int screenHeightPixels = ScreenUtils.getKeyboardHeight(getResources());

        final Resources resources = getResources();
        int maxHeight = (int) (screenHeightPixels * 0.25f);
        int minHeight = (int) resources.getDimension(R.dimen.emoji_botton_min_height);
        int height = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (int) resources.getDimension(R.dimen.emoji_botton_portrait_max_height) : (int) resources.getDimension(R.dimen.emoji_botton_landscape_max_height);

        // The bar starts at the orientation's maximum dimension, capped at a quarter of the
        // keyboard height but never below the minimum dimension. Example: keyboard height 800
        // gives a cap of 200; with minimum 100 and portrait 240 the height is 200. Keyboard height
        // 320 gives 80, which is below 100, so the height becomes 100.
        if (maxHeight < minHeight) {
            height = minHeight;
        } else if (maxHeight <= height) {
            height = maxHeight;
        }

        // The alphabet button's width is a fixed fraction of the keyboard width, e.g. 1080 px
        // gives (int)150.0 = 150.
        float width = screenWidthPixels * 0.1388889f;

        FrameLayout.LayoutParams alphaLayoutParams = (FrameLayout.LayoutParams) alphabetButton.getLayoutParams();
        alphaLayoutParams.width = (int) width;
        alphabetButton.setLayoutParams(alphaLayoutParams);

        LinearLayout.LayoutParams bottomActionBarLinearLayoutParams = (LinearLayout.LayoutParams) bottomActionBar.getLayoutParams();
        bottomActionBarLinearLayoutParams.height = height;
        bottomActionBar.setLayoutParams(bottomActionBarLinearLayoutParams);

        int indicatorViewHeight = (int) ResourceUtils.getDimension(R.dimen.emoji_indicator_height);
        // The dot radius is 55% of the indicator height, halved: height 40 gives 22 and a radius
        // of 11.
        final float maxRadii = indicatorViewHeight * 0.55f;

        indicatorNavigator.setMaxRadius((int) (maxRadii / 2));//adjust the max radius
        LinearLayout.LayoutParams contentViewLinearLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();

        // The content area gets what is left, e.g. 800 - 200 - 30 = 570 px.
        contentViewLinearLayoutParams.height = screenHeightPixels - height - indicatorViewHeight;
        contentView.setLayoutParams(contentViewLinearLayoutParams);
    }

    /**
     * Builds the keyboard layout on a background task, then adds tabs and the adapter on the
     * continuation's executor. Calling this again replaces the existing tabs with the new set.
     */
    private void loadCategoriesAsync() {
        // The keyboard is built off the UI thread with the current input flags and keyboard size.
        // The result is stored in the categories field, which the continuation then reads on the
        // UI thread.
        Task.callInBackground(new Callable<Void>() {
            public Void call() {
                long startTime = System.currentTimeMillis();
                Context context = getContext();
                KeyboardLayout.KeyboardBuilder kb = new KeyboardLayout.KeyboardBuilder(context, null);
                Resources resources = context.getResources();
                int flags = InputSettings.getInstance().getInputFlags();
                kb.setInputFlags(flags);
                kb.setKeyboardSize(ScreenUtils.getKeyboardWidth(resources), ScreenUtils.getKeyboardHeight(resources));
                kb.setOptions(false, false, false);
                categories = new ComboPageManager(kb.build());
                return null;
            }
        }).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {

                if (categories != null) {
                    tabLayout.removeAllTabs();
                    // Reset so updateIndicator rebuilds the dots for the new set, even when the
                    // same category index is selected again.
                    lastPosition = -1;
                    for (int i = 0; i < categories.getPages().size(); i++) {
                        // The tab tag is the category index as a string; onTabSelected parses it
                        // back with Integer.valueOf, so tags must stay numeric.
                        addTab(tabLayout, i + "", categories.getIconResId(i));//底部导航条中每个icon的索引
                    }

                    pagerAdapter = new EmojiComboPagerAdapter(categories, EmojiComboCategoryLayout.this);
                    pager.setAdapter(pagerAdapter);

                    // Restores the category saved by selectCategory under key_emoji_combo. An
                    // index past the tab count is ignored by setBottomTabHostCurrentTab, and no
                    // tab is then selected.
                    int defaultCategory = RecentEmojiManager.getInstance().getSecondaryPosition(R.string.key_emoji_combo);
                    setBottomTabHostCurrentTab(defaultCategory);

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Each tab shows the category icon tinted with selectedColor on a circular background, with
     * vertical padding of tabIconPadding.
     */
    private void addTab(PercentTabLayout layout, String tag, int resId) {

        PercentTabLayout.Tab tab = layout.newTab();

        View tabIconLayout = inflater.inflate(R.layout.emoji_keyboard_tab_icon, null, false);
        ImageView iconView = (ImageView) tabIconLayout.findViewById(R.id.rl_tab_icon);
        iconView.setBackgroundResource(R.drawable.emoji_bottom_circular_toolbar);
        iconView.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(), resId, selectedColor));
        iconView.setPadding(0, tabIconPadding, 0, tabIconPadding);
        // There are two different tags: the custom view's tag holds its ImageView, while the tab's
        // own tag holds the category index.
        tabIconLayout.setTag(iconView);

        tab.setCustomView(tabIconLayout);
        tab.setTag(tag);
        // Tabs are added unselected; selection comes only from setBottomTabHostCurrentTab or user
        // taps.
        layout.addTab(tab, false);
    }

    /**
     * Selecting a tab fires tabSelectedListener, so this also moves the pager. Indexes at or past
     * the tab count are ignored.
     */
    private void setBottomTabHostCurrentTab(final int index) {

        if (tabLayout != null) {
            if (index < tabLayout.getTabCount()) {
                PercentTabLayout.Tab tab = tabLayout.getTabAt(index);
                if (null != tab) {
                    tab.select();
                }
            }
        }
    }

    private PercentTabLayout.OnTabSelectedListener tabSelectedListener = new PercentTabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(PercentTabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(PercentTabLayout.Tab tab) {
            // Tabs with no tag are ignored; a tag that is not numeric makes Integer.valueOf throw
            // NumberFormatException.
            if (tab.getTag() != null) {
                String tabIndex = (String) tab.getTag();
                int position = Integer.valueOf(tabIndex);
                selectCategory(position, false);
                updateIndicator();
            }
        }

        @Override
        public void onTabUnselected(PercentTabLayout.Tab tab) {

        }
    };

    /**
     * In the shown code update is always false. With true, it would move the pager and the tab
     * even when the category has not changed.
     */
    private void selectCategory(int category, boolean update) {
        int oldCategory = categories.getSelectedPage();
        if (oldCategory == category && !update) {
            return;
        }
        // When category 0 is being left, the adapter flushes the keys it queued while that
        // category was shown and refreshes the page, before the selection moves.
        if (oldCategory == 0) {
            pagerAdapter.releaseCurrentPage();
        }
        RecentEmojiManager.getInstance().setSecondaryPosition(R.string.key_emoji_combo, category);
        categories.setSelectedPage(category);
        // The tab index comes from indexOfPage, and the pager target is the first pager item of
        // the category, since the pager spans every page of every category.
        int tabPosition = categories.indexOfPage(category);
        int pagerPosition = categories.getPageStartIndex(category);
        // The pager moves only when its current item belongs to another category, so a swipe
        // within a category is not reset to its first page. The onPageSelected this fires then
        // returns early, because the category now matches.
        if (update || ((Integer) categories.locatePage(pager.getCurrentItem()).first) != category) {
            pager.setCurrentItem(pagerPosition, false);
        }

        // The tab is reselected only when it differs, which stops onTabSelected from calling back
        // into a loop.
        if (update || tabLayout.getSelectedTabPosition() != tabPosition) {
            setBottomTabHostCurrentTab(tabPosition);
        }
    }

    /**
     * Rebuilds the dots only when the selected category changed since the last rebuild. Example: a
     * category with 4 pages shows 4 visible dots on the first one. A category with one page keeps
     * its dot count of 1 but goes INVISIBLE, which keeps its space in the layout.
     */
    private void updateIndicator() {

        if (lastPosition != categories.getSelectedPage()) {
            if (categories.getSelectedKeyCount() > 1) {
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(INVISIBLE);
            }

            indicatorNavigator.setCircleCount(categories.getSelectedKeyCount());
            indicatorNavigator.notifyDataSetChanged();
            indicatorNavigator.onPageSelected(0);
            indicatorNavigator.requestLayout();
            lastPosition = categories.getSelectedPage();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // locatePage turns a global pager position into a pair; second is used as the index inside
        // the category, so the dots move within the category.
        Pair<Integer, Integer> result = categories.locatePage(position);
        pageIndicator.onPageScrolled(result.second, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Pair<Integer, Integer> result = categories.locatePage(position);
        // The scroll offset is stored as the global position; onVisibilityChanged later compares
        // it to 0.
        categories.setScrollOffset(position);
        selectCategory(result.first, false);
        // updateIndicator resets the dots to the first page, so the actual in-category index is
        // applied after it.
        updateIndicator();
        pageIndicator.onPageSelected(result.second);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        pageIndicator.onPageScrollStateChanged(i);
    }

    /**
     * Must be called after inflation, because deleteTouchListener is created in initViews.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        keyboardActionListener = listener;
        deleteTouchListener.setKeyboardActionListener(listener);
    }

    /**
     * Despite its name, this only switches the keyboard controller back to the alphabet layout.
     */
    private void openKeyboardSettings() {
        KeyboardController.getInstance().switchToAlphabet();
    }

    @Override
    public void onClick(View v) {
        if (v == alphabetButton) {
            openKeyboardSettings();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Before detaching, the pager is moved to the first page of the selected category, so it
        // comes back at the start of that category.
        if (pager != null && categories != null) {
            final int currentPage = categories.getSelectedPage();
            final int pagerPosition = categories.getPageStartIndex(currentPage);
            pager.setCurrentItem(pagerPosition);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onEmojiSelected(EmojiKey emojiKey, ComboSize comboSize) {
        // The text is sent first and the emoji is recorded after it. Each step is skipped while
        // its target is still null, for example before the categories finish loading.
        if (keyboardActionListener != null) {
            keyboardActionListener.onTextInput(emojiKey.getOutputText());
        }
        if (pagerAdapter != null) {
            pagerAdapter.addEmoji(emojiKey, comboSize);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE is handled. Keys queued for the recent page are flushed only when the stored
        // scroll offset is 0, and the pager is then moved to the start of the selected category.
        if (visibility == View.GONE) {
            if (pagerAdapter != null && categories != null) {
                if (categories.getScrollOffset() == 0) {
                    pagerAdapter.releaseCurrentPage();
                }
            }
            restorePagerPosition();
        }
    }

    /**
     * Same target as onDetachedFromWindow, but setCurrentItem is called only when the pager is not
     * already there.
     */
    private void restorePagerPosition() {
        if (pager != null && categories != null) {
            final int currentPage = categories.getSelectedPage();
            final int pagerPosition = categories.getPageStartIndex(currentPage);
            if (pagerPosition != pager.getCurrentItem()) {
                pager.setCurrentItem(pagerPosition);
            }
        }
    }
}
