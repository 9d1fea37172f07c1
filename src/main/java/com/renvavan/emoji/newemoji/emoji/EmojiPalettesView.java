/*
 * Shows emoji pages in a ViewPager, with a bottom bar of category tabs, a page-dot indicator, an
 * alphabet key and a delete key. The constructor resolves accent and background colors from theme
 * attributes. After inflation the views are found and sized from the keyboard height, and the data
 * source is then built on a background thread; adapter and tabs are created back on the UI thread.
 * Page swipes and tab taps both go through selectPage, which keeps the data source's current page,
 * the pager item and the selected tab in step. dataSource is set only when loading finishes.
 */
package com.renvavan.emoji.newemoji.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.weiget.drawable.TintedBitmapDrawable;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.Suggestion;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.newemoji.Segment;
import com.renvavan.emoji.newemoji.widget.CircleNavigator;
import com.renvavan.emoji.newemoji.widget.MagicIndicator;
import com.renvavan.emoji.repository.KeyboardDeleteTouchListener;
import com.renvavan.emoji.stickers.loading.AVLoadingIndicatorView;

import java.util.concurrent.Callable;

/**
 * Passed to EmojiPagerAdapter as this, so input reaching these listener methods is forwarded to
 * the outer keyboardActionListener.
 */
public class EmojiPalettesView extends LinearLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener, KeyboardActionListener {
    private PercentTabLayout tabLayout;
    private ViewPager pager;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Null until the loadData continuation succeeds; tabs, and therefore tab callbacks, exist only
     * after that.
     */
    private EmojiDataSource dataSource;
    private MagicIndicator indicator;
    private CircleNavigator indicatorNavigator;
    private View bottomActionBar;
    private ImageView alphabetKey, deleteKey;
    private View contentView;
    private View contentLayout;
    /**
     * Content height minus indicator height, set by adjustLayoutSizes; loadData uses it as the
     * height of the built keyboard.
     */
    private int pageHeight;
    /**
     * The page value the indicator was last reset for; starting at -1 makes the first
     * updateIndicator call always reset it.
     */
    private int currentCategory = -1;
    private LayoutInflater inflater;
    private int tabIconPadding;

    private KeyboardActionListener keyboardActionListener;
    private AVLoadingIndicatorView loadingView;
    private int accentColor;
    private int backgroundColor;
    private KeyboardDeleteTouchListener deleteTouchListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run before loadData, because loadData toggles these views and reads
        // pageHeight, which adjustLayoutSizes sets.
        initViews();
        loadData();
    }

    public EmojiPalettesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabIconPadding = (int) context.getResources().getDimension(R.dimen.emoji_tab_item_padding);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,
                    R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
            // Attribute index 1 holds the accent color and index 0 the background, with white and
            // black passed as fallbacks. The TypedArray is recycled in finally even if lookup
            // throws.
            int accentColorId = a.getResourceId(1, -1);
            int backgroundId = a.getResourceId(0, -1);
            accentColor = ThemeResources.getInstance().getColor(accentColorId, Color.WHITE);
            backgroundColor = ThemeResources.getInstance().getColor(backgroundId, Color.BLACK);
        } finally {
            if (a != null)
                a.recycle();
        }
        // set background
        if(ColorUtils.isTransparent(backgroundColor)) {
            try  {
                a = context.obtainStyledAttributes(attrs,
                        R.styleable.KeyboardView, R.attr.keyboardViewStyle, R.style.KeyboardView);
                final int splitLayoutBgResId = a.getResourceId(7,
                        R.drawable.keyboard_background_flat_white);
                final Drawable background = ThemeResources.getInstance().getDrawable(splitLayoutBgResId);
                if (background != null) {
                    // Bitmaps are tinted with the background color; before Jelly Bean the older
                    // setBackgroundDrawable is needed, since setBackground only exists from API
                    // 16.
                    if (background instanceof BitmapDrawable) {
                        if (DeviceUtils.isJellyBeanOrHigher()) {
                            setBackground(new TintedBitmapDrawable((BitmapDrawable)background, backgroundColor));
                        } else {
                            setBackgroundDrawable(new TintedBitmapDrawable((BitmapDrawable)background,
                                    backgroundColor));
                        }
                    } else {
                        // Other drawables are stacked with the color layer drawn over them.
                        setBackgroundDrawable(new LayerDrawable(new Drawable[]{background,
                                new ColorDrawable(backgroundColor)}));
                    }
                } else {
                    setBackgroundColor(backgroundColor);
                }
            } catch (Throwable e) {
                // Any failure while loading the drawable falls back to a plain background color.
                setBackgroundColor(backgroundColor);
            } finally {
                if(a != null)
                    a.recycle();
            }
        } else
            setBackgroundColor(backgroundColor);
    }

    private void initViews() {
        contentView = findViewById(R.id.rl_content_view);
        contentLayout = findViewById(R.id.rl_content_layout);
        indicator = (MagicIndicator) findViewById(R.id.pageIndicatorView);
        indicatorNavigator = new CircleNavigator(getContext());
        // Unselected dots use the accent color blended with alpha 127, roughly half opacity; the
        // selected dot uses full accent.
        indicatorNavigator.setNormalCircleColor(ColorUtils.blendAlpha(accentColor, 127));
        indicatorNavigator.setSelectedCircleColor(accentColor);
        indicator.setNavigator(indicatorNavigator);
        deleteKey = (ImageView) findViewById(R.id.rl_keyboard_delete);
        alphabetKey = (ImageView) findViewById(R.id.emoji_keyboard_alphabet);
        pager = (ViewPager) findViewById(R.id.emoji_palettes_pager);
        pager.addOnPageChangeListener(this);
        tabLayout = (PercentTabLayout) findViewById(R.id.emoji_palettes_tabhost);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        loadingView = (AVLoadingIndicatorView)findViewById(R.id.empji_loading);
        loadingView.setIndicatorColor(accentColor);
        final int color = ColorUtils.blendAlpha(backgroundColor, 255);
        bottomActionBar = findViewById(R.id.emoji_bottom_action_bar);
        bottomActionBar.setBackgroundColor(color);
        alphabetKey.setImageDrawable(ColorUtils.getTintedDrawable(getContext(),  R.drawable.colored_icon_back, accentColor));
        alphabetKey.setOnClickListener(this);
        deleteTouchListener = new KeyboardDeleteTouchListener(getContext());
        // Delete works by touch, not click; the listener gets the keyboard action listener later,
        // in setKeyboardActionListener.
        deleteKey.setOnTouchListener(deleteTouchListener);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come after every view above is found, since it resizes them.
        adjustLayoutSizes();
    }

    private void selectPage(int pageIndex, boolean force) {

        // If the page is already current and not forced, nothing changes. This also ends the
        // re-entry when setCurrentItem or tab.select below calls back into this method.
        final int currentPage = dataSource.getCurrentPage();
        if (currentPage == pageIndex && !force) {
            return;
        }

        // When the page being left is 0, the adapter is reset.
        if(currentPage == 0) {
            pagerAdapter.reset();
        }
        // Stored under the key_emoji resource id; loadData reads it back to choose the initial
        // tab.
        RecentEmojiManager.getInstance().setSecondaryPosition(R.string.key_emoji, pageIndex);

        // The new page is recorded before the pager and tab are moved, so the onPageSelected or
        // onTabSelected callbacks they fire find it current and return early.
        dataSource.setCurrentPage(pageIndex);
        final int tabIndex = dataSource.getTabIndex(pageIndex);
        final int position = dataSource.getViewPagerItem(pageIndex);
        // The pager moves only if its current item belongs to another page; first in the pair is
        // the page index and second the position inside its category.
        if (force || (int) dataSource.getPageInfo(pager.getCurrentItem()).first != pageIndex) {
            pager.setCurrentItem(position, false);
        }
        if (force || tabLayout.getSelectedTabPosition() != tabIndex) {
            setBottomTabHostCurrentTab(tabIndex);
        }
    }

    /**
     * An index past the tab count, or a missing tab, is ignored; selecting a tab fires
     * tabSelectedListener.
     */
    private void setBottomTabHostCurrentTab(int tabIndex) {
        if(tabLayout == null)
            return;
        if (tabIndex < tabLayout.getTabCount()) {
            final PercentTabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null)
                tab.select();
        }
    }

    private void updateIndicator() {
        // Update page indicator.
        if(currentCategory != dataSource.getCurrentPage()) {
            if (dataSource.getCategoryCount() > 1) {
                indicator.setVisibility(VISIBLE);
            } else {
                indicator.setVisibility(INVISIBLE);
            }
            indicatorNavigator.setCircleCount(dataSource.getCategoryCount());
            indicatorNavigator.notifyDataSetChanged();
            indicatorNavigator.onPageSelected(0);
            indicatorNavigator.onPageScrolled(currentCategory, 0, 0);
            indicatorNavigator.onPageScrollStateChanged(0);
            indicatorNavigator.requestLayout();
            currentCategory = dataSource.getCurrentPage();
        }
    }

    private void adjustLayoutSizes() {
        final int screenWidth = ScreenUtils.getScreenWidth(getResources());
        final int keyboardHeight = ScreenUtils.getKeyboardHeight(getResources());
        final Resources resources = getResources();
        // Tab bar height is 25% of keyboard height, clamped to a minimum and an orientation-specific
        // maximum; for example, a 2000px keyboard gives 500px before clamping.
        int tabHeight = (int) (0.25f * keyboardHeight);
        int minHeight = (int) resources.getDimension(R.dimen.emoji_botton_min_height);
        int maxHeight = (int) (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? resources.getDimension(R.dimen.emoji_botton_portrait_max_height)
                : resources.getDimension(R.dimen.emoji_botton_landscape_max_height));
        if(tabHeight<minHeight)
            tabHeight = minHeight;
        else if(tabHeight>maxHeight)
            tabHeight = maxHeight;
        // The alphabet key is 0.1388889 of screen width, for example 150px on a 1080px screen.
        int iconWidth = (int) (0.1388889f * screenWidth);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)alphabetKey.getLayoutParams();
        lp.width = iconWidth;
        alphabetKey.setLayoutParams(lp);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)bottomActionBar.getLayoutParams();
        llp.height = tabHeight;
        bottomActionBar.setLayoutParams(llp);
        // The content gets what the tab bar leaves. For example, with an 800px keyboard and a
        // 200px tab bar the content is 600px, and a 40px indicator leaves a 560px page.
        int contentHeight = keyboardHeight-tabHeight;
        llp = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
        llp.height = contentHeight;
        contentLayout.setLayoutParams(llp);
        int indicatorHeight = (int) ResourceUtils.getDimension(R.dimen.emoji_indicator_height);
        // Dot radius is capped at 0.55 of half the indicator height; a 40px indicator gives 11px.
        indicatorNavigator.setMaxRadius((int)(indicatorHeight*0.55f/2.0f));
        pageHeight = contentHeight-indicatorHeight;
        llp = (LinearLayout.LayoutParams)pager.getLayoutParams();
        llp.height = pageHeight;
        pager.setLayoutParams(llp);
    }

    private void loadData() {
        // While the data builds, the loading spinner replaces the content and the delete key.
        setContentVisibleState(false);
        Task.callInBackground(new Callable<EmojiDataSource>() {
            @Override
            public EmojiDataSource call() {
                return buildDataSource();
            }

            public EmojiDataSource buildDataSource() {
                final Context context = getContext();
                KeyboardLayout.KeyboardBuilder builder = new KeyboardLayout.KeyboardBuilder(context, null);
                final Resources resources = context.getResources();
                builder.setInputFlags(InputSettings.getInstance().getInputFlags());
                // Pages are laid out at screen width by pageHeight, so adjustLayoutSizes must
                // already have run.
                builder.setKeyboardSize(ScreenUtils.getScreenWidth(resources), pageHeight);
                builder.setOptions(false, false, false);
                // create all data.
                return new EmojiDataSource(PreferenceManager.getDefaultSharedPreferences(context),
                        context.getResources(), builder.build());
            }
        }).onSuccess(new Continuation<EmojiDataSource, Void>() {
            @Override
            public Void then(Task<EmojiDataSource> task) {
                return handleResult(task);
            }

            // Runs on the UI thread through Task.UI_THREAD_EXECUTOR, because it touches views.
            // Content is shown again even when the result is null; in that case no adapter or tabs
            // are set.
            public Void handleResult(Task<EmojiDataSource> task) {
                setContentVisibleState(true);
                if (null != task && null != task.getResult()) {
                    dataSource = task.getResult();
                    pagerAdapter = new EmojiPagerAdapter(dataSource, EmojiPalettesView.this);
                    pager.setAdapter(pagerAdapter);
                    // create tabs
                    for (Segment segment : dataSource.getSegments()) {
                        String categoryKey = dataSource.getCategoryKey(segment.start, 0);
                        int iconResId = dataSource.getCategoryIcon(segment.start);
                        addTab(tabLayout, categoryKey, iconResId);
                    }
                    // The stored secondary position is a page index written by selectPage, so
                    // getTabIndex maps it back to its tab.
                    setBottomTabHostCurrentTab(dataSource.getTabIndex(
                            RecentEmojiManager.getInstance().getSecondaryPosition(R.string.key_emoji)));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void setContentVisibleState(boolean loadFinish) {
        if(loadFinish) {
            contentView.setVisibility(VISIBLE);
            deleteKey.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        } else {
            contentView.setVisibility(GONE);
            deleteKey.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * The tab is added unselected; its String tag is what tabSelectedListener maps back to a page.
     */
    private void addTab(PercentTabLayout tabHost, String categoryKey, int iconResId) {
        final PercentTabLayout.Tab mPaletteTab = tabHost.newTab();
        View indicatorView = inflater.inflate(R.layout.emoji_keyboard_tab_icon, null, false);
        ImageView tabIcon = (ImageView) indicatorView.findViewById(R.id.rl_tab_icon);
        tabIcon.setBackgroundResource(R.drawable.emoji_bottom_circular_toolbar);
        tabIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(), iconResId, accentColor));
        tabIcon.setPadding(0, tabIconPadding, 0, tabIconPadding);
        indicatorView.setTag(tabIcon);
        mPaletteTab.setCustomView(indicatorView);
        mPaletteTab.setTag(categoryKey);
        tabHost.addTab(mPaletteTab, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator gets the position inside the category, not the pager position, so its dots
        // count pages of the current category only.
        final Pair<Integer, Integer> pageInfo = dataSource.getPageInfo(position);
        indicator.onPageScrolled(pageInfo.second, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        final Pair<Integer, Integer> pageInfo = dataSource.getPageInfo(position);
        // selectPage runs first so the data source's current page is updated before the position
        // is recorded and before updateIndicator compares against it.
        selectPage(pageInfo.first, false);
        dataSource.setCurrentPosition(position);
        updateIndicator();
        indicator.onPageSelected(pageInfo.second);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }

    private PercentTabLayout.OnTabSelectedListener tabSelectedListener = new PercentTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(PercentTabLayout.Tab tab) {
            // Tabs without a tag are ignored; otherwise the category key is mapped to its page
            // index through the data source.
            if (tab.getTag() != null) {
                String categoryKey = (String)tab.getTag();
                int pageIndex = dataSource.getPositionForKey(categoryKey);
                selectPage(pageIndex, false);
                updateIndicator();
            }
        }

        @Override
        public void onTabUnselected(PercentTabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(PercentTabLayout.Tab tab) {
        }
    };

    /**
     * Looks up the EmojiKey for the committed text in the current category on a background thread;
     * if one is found, the adapter is updated on the UI thread, and a null result changes nothing.
     */
    private void loadKeyboardData(final String text) {
        Task.callInBackground(new Callable<EmojiKey>() {
            @Override
            public EmojiKey call() {
                final int currentCategory = dataSource.getCurrentCategoryIndex();
                final EmojiCategory category = dataSource.getCategory(currentCategory);
                if(category != null) {
                    EmojiKey key = category.getEmojiKey(text);
                    if(key!=null)
                        return key;
                }
                return null;
            }
        }).onSuccess(new Continuation<EmojiKey, Void>() {
            @Override
            public Void then(Task<EmojiKey> task) {
                return handleResult(task);
            }

            public Void handleResult(Task<EmojiKey> task) {
                if(task.getResult()!=null)
                    pagerAdapter.updateEmojiKey(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void closeSuggestions() {
        // Suggestions can be closed only when the listener is a LatinIME.
        if(keyboardActionListener instanceof LatinIME) {
            ((LatinIME)keyboardActionListener).closeSuggestions();
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener actionListener) {
        this.keyboardActionListener = actionListener;
        // deleteTouchListener is created in initViews, so this must be called after inflation, as
        // EmojiKeyboardView.showPalette does.
        deleteTouchListener.setKeyboardActionListener(actionListener);
    }

    @Override
    public void onCodeInput(int code, int x, int y) {
        if(keyboardActionListener!=null) {
            keyboardActionListener.onCodeInput(code, x, y);
        }
    }

    @Override
    public void onTextInput(String text) {
        if(keyboardActionListener!=null) {
            // Suggestions are closed before the text is committed; with no listener set the input
            // is dropped and no key lookup happens.
            closeSuggestions();
            keyboardActionListener.onTextInput(text);
            loadKeyboardData(text);
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.emoji_keyboard_alphabet == v.getId()) {
            KeyboardController.getInstance().switchToAlphabet();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs only for GONE, which EmojiKeyboardView.removeCurrentView sets; INVISIBLE is
        // ignored. If the current category index is 0, the adapter is reset, and the pager then
        // returns to the stored page.
        if(visibility == GONE) {
            if(pagerAdapter!=null && dataSource!=null) {
                int currentCategory = dataSource.getCurrentCategoryIndex();
                if (currentCategory == 0)
                    pagerAdapter.reset();
            }
            restoreScrollPosition();
        }
    }

    private void restoreScrollPosition() {
        // Does nothing until the pager and data source exist, and moves only when the pager is on
        // a different item, using the animated form of setCurrentItem.
        if (pager==null || dataSource==null)  return;
        int pageIndex = dataSource.getCurrentPage();
        int position = dataSource.getViewPagerItem(pageIndex);
        if (position != pager.getCurrentItem()) {
            pager.setCurrentItem(position);
        }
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
        // Returning false leaves key events unconsumed.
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
