/*
 * Builds the keyboard's hand-painted sticker panel: a ViewPager of sticker pages, a strip of
 * category tabs, a dot indicator, and a bottom bar with shop and alphabet buttons, all colored
 * from the current keyboard theme. The constructor resolves the colors and background, inflates
 * the views and sizes them. Each refresh then replaces the HandPaintPageManager and adapter,
 * rebuilds the tabs and restores the last used category. Tab clicks and pager swipes both end in
 * selectPage, which keeps the manager's current page, the pager item and the selected tab in step.
 * Guide hints (red dot, first-item bounce, download bubble) appear only when a keyboard listener
 * is set and the editor's app is in the social list.
 */
package com.renvavan.emoji.newemoji.handpaint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.view.loading.CircleRippleDrawable;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.config.SocialListCache;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.weiget.drawable.TintedBitmapDrawable;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.handpaint.storage.RecentHandPaints;
import com.renvavan.emoji.input.InputView;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.newemoji.widget.CircleNavigator;
import com.renvavan.emoji.newemoji.widget.MagicIndicator;
import com.renvavan.emoji.repository.EmojiKeyboardListener;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.melvafen.marklibrary.MarkWindow;
import com.melvafen.marklibrary.ViewBounds;
import com.melvafen.marklibrary.style.BubbleMarkStyle;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * One object serves as the pager's page-change listener, the click listener for both bottom-bar
 * buttons, and the EmojiKeyboardListener whose showTip slides a notice card in.
 */
public class HandPaintCategoryLayout extends FrameLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener, EmojiKeyboardListener {

    /**
     * Both colors are fixed at construction from the theme. iconColor tints every icon and the
     * indicator dots, and backgroundColor paints the panel and the bottom bar.
     */
    private final int iconColor;
    private final int backgroundColor;

    private CardView tipCard;
    /**
     * Set when the show animation starts and cleared when the hide animation ends, so showTip
     * ignores calls while a tip is on screen or sliding.
     */
    private boolean tipShowing;
    private TextView tipText;
    /**
     * Built lazily together with hideAnimator on the first showTip call, then reused.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Null until setKeyboardActionListener is called. While it is null the red dot, guide
     * animation and download bubble are skipped. Otherwise it is cast to InputMethodService to
     * read the current editor, and to LatinIME for the bubble.
     */
    private KeyboardActionListener keyboardListener;
    private LayoutInflater inflater;
    private MagicIndicator pageIndicator;
    private ImageView shopButton;
    private ImageView alphabetButton;
    private View bottomActionBar;
    private ViewPager viewPager;
    private PercentTabLayout tabLayout;
    private HandPaintPagerAdapter pagerAdapter;
    private CircleNavigator navigator;

    /**
     * Null until the first refresh, and replaced with a new instance on every refresh, so any
     * reference to an old manager goes stale.
     */
    private HandPaintPageManager pageManager;

    /**
     * Category for which the dot indicator was last rebuilt. It starts at 0, which matches page 0
     * before anything is selected.
     */
    private int lastPage = 0;

    /**
     * Resolves the theme colors first, because the background choice and initViews both read them.
     * If the background is not transparent it is painted as a plain color.
     */
    public HandPaintCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform,
                    R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
            // Both entries are theme resource keys, -1 when missing. ThemeResources falls back to
            // opaque white for the icon color and opaque black for the background.
            final int foregroundKey = a.getResourceId(1, -1);
            final int backgroundKey = a.getResourceId(0, -1);

            iconColor = ThemeResources.getInstance().getColor(foregroundKey, 0xFFFFFFFF);
            backgroundColor = ThemeResources.getInstance().getColor(backgroundKey, 0xFF000000);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // A transparent theme background would show nothing behind the panel, so the keyboard's
        // own background drawable is reused with the theme color applied.
        if (ColorUtils.isTransparent(backgroundColor)) {
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView,
                        R.attr.keyboardViewStyle, R.style.KeyboardView);
                // Falls back to the flat white keyboard background when the style does not define
                // this attribute.
                final int keyFrontgroundKey = a.getResourceId(7,
                        R.drawable.keyboard_background_flat_white);
                Drawable keyboardBackground = ThemeResources.getInstance().getDrawable(keyFrontgroundKey);
                if (keyboardBackground != null) {
                    // A bitmap is wrapped in TintedBitmapDrawable with the color. Any other
                    // drawable is layered with a ColorDrawable drawn on top of it.
                    if (keyboardBackground instanceof BitmapDrawable) {
                        if (DeviceUtils.isJellyBeanOrLater()) {
                            setBackground(new TintedBitmapDrawable(
                                    (BitmapDrawable) keyboardBackground, backgroundColor));
                        } else {
                            setBackgroundDrawable(new TintedBitmapDrawable(
                                    (BitmapDrawable) keyboardBackground, backgroundColor));
                        }
                    } else {
                        setBackgroundDrawable(new LayerDrawable(new Drawable[]{keyboardBackground, new ColorDrawable(backgroundColor)}));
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

        // Must stay in this order: adjustLayoutSizes changes the layout params of views and the
        // navigator that only exist after initViews.
        initViews();
        adjustLayoutSizes();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached directly to this FrameLayout, so the findViewById calls below
        // search the inflated tree.
        inflater.inflate(R.layout.hand_paint_palettes_view, this, true);

        shopButton = (ImageView) findViewById(R.id.emoji_category_layout_bottom_bar_shop);
        shopButton.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.sticker_shop_flat_white, iconColor));

        tipCard = (CardView) findViewById(R.id.emoji_keyboard_not_support_share_tip);
        tipText = (TextView) findViewById(R.id.emoji_keyboard_not_support_share_tip_text);

        alphabetButton = (ImageView) findViewById(R.id.emoji_keyboard_alphabet);
        bottomActionBar = findViewById(R.id.emoji_bottom_action_bar);
        viewPager = (ViewPager) findViewById(R.id.hand_paint_pager);
        pageIndicator = (MagicIndicator) findViewById(R.id.pageIndicatorView);
        tabLayout = (PercentTabLayout) findViewById(R.id.hand_paint_tabhost);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);

        // The bottom bar gets the panel background color passed through blendAlpha with 255.
        int actionBg = ColorUtils.blendAlpha(backgroundColor, 255);

        bottomActionBar.setBackgroundColor(actionBg);

        // Unselected dots use the icon color blended with alpha 127, and the selected dot uses the
        // full icon color.
        navigator = new CircleNavigator(getContext());
        navigator.setNormalCircleColor(ColorUtils.blendAlpha(iconColor, 127));
        navigator.setSelectedCircleColor(iconColor);
        pageIndicator.setNavigator(navigator);

        // Listeners are attached here, but pages and tabs only exist after refresh, so no
        // callbacks arrive before then.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        shopButton.setOnClickListener(this);
        alphabetButton.setOnClickListener(this);

        shopButton.setImageDrawable(ColorUtils.getTintedDrawable(
                AppApplication.getAppContext(), R.drawable.sticker_shop_flat_white, iconColor));
        alphabetButton.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(),
                R.drawable.colored_icon_back, iconColor));

    }

    /**
     * Rebuilds the adapter and page manager on every refresh. Existing tabs are cleared and added
     * again with addTab each time.
     */
    private void setupPages() {
        pageManager = new HandPaintPageManager();
        pagerAdapter = new HandPaintPagerAdapter(pageManager, this);
        viewPager.setAdapter(pagerAdapter);

        // Old tabs are dropped before the new list is added, so repeated refreshes don't stack
        // duplicates. Each tab tag holds pageKeyOf(i) as a decimal string.
        tabLayout.removeAllTabs();
        for (int i = 0; i < pageManager.getPageEntries().size(); i++) {
            addCategoryTab(pageManager.pageKeyOf(i) + "", pageManager.getCategoryTitle(i));
        }

        // These three hint steps depend on keyboardListener and the current editor, so refresh
        // should follow setKeyboardActionListener for them to do anything.
        showRedDot();

        playGuideAnimationOnce();

        maybeShowDownloadGuide();

        // Restores the category saved by selectPage. Selecting its tab lets tabSelectedListener
        // move the pager there through selectPage.
        int category = RecentEmojiManager.getInstance().getSecondaryPosition(R.string.key_handpaint);
        setBottomTabHostCurrentTab(pageManager.getCategoryPosition(category));
    }

    public void refresh() {
        setupPages();
    }

    /**
     * Turns a tab selection into a page switch. The tag set in addCategoryTab is parsed back to
     * the page number, and tabs without a tag are ignored.
     */
    private PercentTabLayout.OnTabSelectedListener tabSelectedListener = new PercentTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(PercentTabLayout.Tab tab) {
            if (tab.getTag() != null) {
                // Integer.valueOf throws on a non-numeric tag, so tags must stay the numeric
                // strings built in setupPages.
                int pageNumber = Integer.valueOf((String) tab.getTag());
                selectPage(pageNumber, false);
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
     * 调整布局
     */
    private void adjustLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(getResources());
        int keyboardHeight = ScreenUtils.getKeyboardHeight(getResources());

        Resources res = getResources();
        int minHeight = (int) res.getDimension(R.dimen.emoji_botton_min_height);
        int maxHeight = (int) ((res.getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT)
                ? res.getDimension(R.dimen.emoji_botton_portrait_max_height)
                : res.getDimension(R.dimen.emoji_botton_landscape_max_height));
        // The bar takes 25% of keyboard height, clamped to the dimen range; for example, a 1920 px
        // keyboard gives 480 px, then clamped to the portrait maximum.
        int barHeight = (int) (keyboardHeight * 0.25f);

        // Worked case with example dimens of min 120 and max 260: an 800 px keyboard gives 200 px,
        // which stays unchanged. A 400 px keyboard gives 100 px, which is raised to 120.
        if (barHeight < minHeight) {
            barHeight = minHeight;
        } else if (barHeight > maxHeight) {
            barHeight = maxHeight;
        }

        // The alphabet button width is a fixed fraction of the screen width. For example, 1080 px
        // × 0.1388889 gives 150 px.
        float xotic = screenWidth * 0.1388889f;

        FrameLayout.LayoutParams alphabetLayoutParams = (LayoutParams) alphabetButton.getLayoutParams();
        alphabetLayoutParams.width = (int) xotic;
        alphabetButton.setLayoutParams(alphabetLayoutParams);

        LinearLayout.LayoutParams actionBarLayoutParams = (LinearLayout.LayoutParams) bottomActionBar.getLayoutParams();
        actionBarLayoutParams.height = barHeight;
        bottomActionBar.setLayoutParams(actionBarLayoutParams);

        int indicatorHeight = (int) ResourceUtils.getDimension(R.dimen.emoji_indicator_height);
        // The dot radius is 55% of half the indicator height. For example, a 24 px indicator gives
        // 24 × 0.55 / 2 = 6.6, which is truncated to 6 px.
        navigator.setMaxRadius((int) (indicatorHeight * 0.55f / 2));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager gets the keyboard height left over after the bar and the indicator, so these
        // three heights fill the full keyboard height together.
        layoutParams.height = keyboardHeight - barHeight - indicatorHeight;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * The bubble needs the bottom bar, portrait orientation, a set preference flag and a current
     * editor whose package is in the social list. Any failed check skips it silently.
     */
    private void maybeShowDownloadGuide() {
        if (bottomActionBar == null) {
            return;
        }
        if (getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT) {
            //只有在竖屏的状态才显示
            return;
        }
        if (keyboardListener != null) {
            //获取配置信息
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean showHandPaint = AppPrefs.isShowHandPaintDownloadListPoint(preferences);
            // The cast assumes the listener is an InputMethodService. The editor info is null when
            // no field is attached, and that skips the bubble.
            EditorInfo editorInfo = ((InputMethodService) keyboardListener).getCurrentInputEditorInfo();
            if (editorInfo != null && showHandPaint) {
                List<String> socialList = SocialListCache.getInstance(true).getSocialList();
                if (socialList != null && socialList.contains(editorInfo.packageName)) {
                    showDownloadGuideBubble();
                }
            }
        }
    }

    /**
     * Bounces the first sticker of each live page once for a supported app. The check mirrors the
     * download-guide one, but without the orientation test.
     */
    private void playGuideAnimationOnce() {
        if (keyboardListener != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean showHandPaintGuide = AppPrefs.isShowHandPaintGuidePoint(preferences);
            EditorInfo editorInfo = ((InputMethodService) keyboardListener).getCurrentInputEditorInfo();
            if (editorInfo != null && showHandPaintGuide) {
                List<String> socialList = SocialListCache.getInstance(true).getSocialList();
                if (socialList != null && socialList.contains(editorInfo.packageName)) {
                    // The guide flag is cleared right away, so this guide runs once for a
                    // matching app. The first sticker on each live page bounces 500 ms later.
                    AppPrefs.setShowHandPaintGuidePoint(preferences, false);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable runs 500 ms later, so the adapter is checked again at
                            // that time.
                            if (pagerAdapter != null) {
                                pagerAdapter.playFirstItemAnimations();
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * 显示商城的红点
     */
    private void showRedDot() {
        // The dot is hidden first, so it only ends up visible when every check below passes. A
        // later refresh re-evaluates it from scratch.
        ImageView imageView = (ImageView) findViewById(R.id.emoji_category_red_dot);
        imageView.setVisibility(GONE);
        if (keyboardListener == null) return;
        if (!(keyboardListener instanceof LatinIME)) {
            return;
        }
        EditorInfo currentInputEditorInfo = ((InputMethodService) keyboardListener).getCurrentInputEditorInfo();
        if (currentInputEditorInfo == null) {
            return;
        }
        List<String> socialList = SocialListCache.getInstance(false).getSocialList();
        boolean supportApp = socialList != null && socialList.contains(currentInputEditorInfo.packageName);
        if (supportApp) {
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean showShopPoint = AppPrefs.isShowHandPaintShopPoint(preferences);
            if (showShopPoint) {
                imageView.setVisibility(VISIBLE);
                // The ripple drawable is created once and kept on the ImageView. Later refreshes
                // reuse it instead of stacking new ones, and Integer.MAX_VALUE cycles keep it
                // pulsing.
                CircleRippleDrawable circleRippleDrawable = (CircleRippleDrawable) imageView.getDrawable();
                if (circleRippleDrawable == null) {
                    circleRippleDrawable = new CircleRippleDrawable(Color.parseColor("#ee0000"));
                    imageView.setImageDrawable(circleRippleDrawable);
                    circleRippleDrawable.setCycles(Integer.MAX_VALUE);
                }
            }
        }
    }

    /**
     * hide红点
     */
    private void hideRedDot() {
        // Runs the same listener, editor and social-list checks as showRedDot. It clears the
        // preference so the dot stays hidden on later refreshes, not just for now.
        if (keyboardListener == null) return;
        if (!(keyboardListener instanceof LatinIME)) {
            return;
        }
        EditorInfo currentInputEditorInfo = ((InputMethodService) keyboardListener).getCurrentInputEditorInfo();
        if (currentInputEditorInfo == null) {
            return;
        }
        List<String> socialList = SocialListCache.getInstance(false).getSocialList();
        boolean supportApp = socialList != null && socialList.contains(currentInputEditorInfo.packageName);
        if (supportApp) {
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean isShowShopPoint = AppPrefs.isShowHandPaintShopPoint(preferences);
            if (isShowShopPoint) {
                AppPrefs.setShowHandPaintShopPoint(preferences, false);
                ImageView imageView = (ImageView) findViewById(R.id.emoji_category_red_dot);
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Points a bubble at the fifth category tab. It is skipped when the manager has no custom
     * categories, and the remaining checks run 500 ms later, once the tabs are laid out.
     */
    private void showDownloadGuideBubble() {
        if (!pageManager.hasCustomCategories()) {
            return;
        }
        bottomActionBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The panel may have been hidden during the delay, and then no bubble is shown.
                if (getVisibility() != VISIBLE) {
                    return;
                }
                ViewParent parent = getParent();
                InputView inputView = null;
                // The walk continues to the root, so inputView ends up as the outermost InputView
                // ancestor, not the nearest one.
                while (parent != null) {
                    if (parent instanceof InputView) {
                        inputView = (InputView) parent;
                    }
                    parent = parent.getParent();
                }
                if (inputView == null) {
                    return;
                }
                // Fewer than five tabs means there is no tab at index 4 to point at.
                if (tabLayout != null && tabLayout.getTabCount() < 5) {
                    return;
                }
                PercentTabLayout.Tab tab = tabLayout.getTabAt(4);
                if (tab == null) {
                    return;
                }
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                // The tab rectangle is measured in the InputView's coordinates and shifted left by
                // a dimen so the bubble's target lines up.
                Rect rect = ViewBounds.getRectInAncestor(inputView, tab.getCustomView());
                rect.offset(-(int) getResources()
                        .getDimension(R.dimen.emoji_send_gif_marge), 0);
                BubbleMarkStyle bubbleMarkStyle = new BubbleMarkStyle.Builder()
                        .setTargetRect(rect)
                        .setTag(getContext().getString(R.string.hand_paint_download_guide_hint))
                        .setDelay(3000L)
                        .build();
                if (bottomActionBar == null) return;
                IBinder windowToken = bottomActionBar.getWindowToken();
                bubbleMarkStyle.setPositionMode(1999);
                bubbleMarkStyle.setWindowToken(windowToken);
                // The same window id is passed to MarkWindow.close in onDetachedFromWindow, which
                // ties this bubble to the panel's lifetime.
                MarkWindow.register(1009,
                        (LatinIME) keyboardListener);
                MarkWindow.show(getContext(), bubbleMarkStyle,
                        1009);
            }
        }, 500);
    }


    /**
     * Builds one tab whose tag is the page number and whose icon is a tinted recent icon when
     * there is no URL, or otherwise the category image loaded by Glide. A load failure shows the
     * tinted breakage icon.
     */
    private void addCategoryTab(String pageNumber, String categoryIconUrl) {
        PercentTabLayout.Tab tab = tabLayout.newTab();
        View view = inflater.inflate(R.layout.emoji_keyboard_tab_icon, null, false);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.rl_tab_icon);
        tabIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tabIcon.setBackgroundResource(R.drawable.emoji_bottom_circular_toolbar);
        if (categoryIconUrl == null) {
            tabIcon.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(),
                    R.drawable.colored_icon_recent, iconColor));
        } else {
            Glide.with(getContext())
                    .load(categoryIconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(ColorUtils.getTintedDrawable(getContext().getApplicationContext(),
                            R.drawable.sticker_breakage_icon,
                            iconColor))
                    .into(tabIcon);
        }
        // The tab view keeps a reference to its icon view in its tag.
        view.setTag(tabIcon);
        tab.setCustomView(view);
        tab.setTag(pageNumber);

        // Passing false adds the tab without selecting it, so building the strip does not fire
        // page switches. Selection happens once at the end of setupPages.
        tabLayout.addTab(tab, false);
    }

    /**
     * Central page switch shared by tab clicks, pager swipes and refresh. Unless forced, asking
     * for the current page is a no-op, which also stops the tab and pager callbacks it triggers
     * from looping back.
     */
    private void selectPage(int pageNumber, boolean forced) {
        if (pageManager.getCurrentPage() == pageNumber && !forced) {
            return;
        }

        // reload the first page each time it is selected
        if (pageNumber == 0) {
            pageManager.reloadFirstPage();
            // The adapter is notified so the pager rebuilds from the reloaded first-page data.
            pagerAdapter.notifyDataSetChanged();
        }

        // Saves the category id so the next setupPages reopens this category.
        RecentEmojiManager.getInstance().setSecondaryPosition(
                R.string.key_handpaint, pageManager.getCategoryId(pageNumber));
        // The current page is set before the pager and tab are moved, so their callbacks re-enter
        // selectPage with the same page and return at the first check.
        pageManager.setCurrentPage(pageNumber);

        int tabPosition = pageManager.indexOfPage(pageNumber);
        int pagerPosition = pageManager.positionOfPage(pageNumber);
        // The pager is moved only when its item resolves to another category, so swiping between
        // pages inside one category does not snap back to its first page.
        if (forced || pageManager.resolvePosition(viewPager.getCurrentItem()).first != pageNumber) {
            viewPager.setCurrentItem(pagerPosition, false);
        }

        if (forced || tabLayout.getSelectedTabPosition() != tabPosition) {
            setBottomTabHostCurrentTab(tabPosition);
        }
    }

    /**
     * Positions at or beyond the tab count are ignored, and a null tab is skipped.
     */
    private void setBottomTabHostCurrentTab(int position) {
        if (tabLayout == null || position >= tabLayout.getTabCount()) return;

        PercentTabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Rebuilds the dots only when the category changed since the last rebuild. Swipes inside one
     * category just move the selected dot through the pager callbacks.
     */
    private void updateIndicator() {
        if (lastPage != pageManager.getCurrentPage()) {
            int pageCount = pageManager.getCurrentPageCount();
            // A single page has nothing to page through, so the dots are hidden; INVISIBLE rather
            // than GONE keeps the indicator's height and the pager size from adjustLayoutSizes
            // stays valid.
            if (pageCount > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.INVISIBLE);
            }

            navigator.setCircleCount(pageCount);
            navigator.notifyDataSetChanged();
            // A new category starts on its first dot. onPageSelected then moves the selection to
            // the real sub-page.
            navigator.onPageSelected(0);
            navigator.requestLayout();

            lastPage = pageManager.getCurrentPage();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // resolvePosition maps a flat pager position to a pair of category page number (first) and
        // position within that category (second). The indicator only sees the second.
        Pair<Integer, Integer> pair = pageManager.resolvePosition(position);
        pageIndicator.onPageScrolled(pair.second, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe across a category boundary changes pair.first, and selectPage then moves the tab
        // to match.
        Pair<Integer, Integer> pair = pageManager.resolvePosition(position);
        selectPage(pair.first, false);
        updateIndicator();
        pageIndicator.onPageSelected(pair.second);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void showTip(String text) {
        // The card slides down from above its own height over 300 ms, and the hide slide starts
        // about 2 s after the show starts. The distance comes from the card height at the first
        // call, so a card not yet measured would slide by 0.
        if (!tipShowing) {
            if (showAnimator == null) {
                showAnimator =
                        ObjectAnimator.ofFloat(tipCard, "translationY", -tipCard.getHeight(),
                                0);
                showAnimator.setDuration(300);
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        tipShowing = true;
                        tipCard.setVisibility(View.VISIBLE);
                    }
                });
                hideAnimator =
                        ObjectAnimator.ofFloat(tipCard, "translationY", 0, -tipCard.getHeight());
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tipShowing = false;
                        tipCard.setVisibility(View.INVISIBLE);
                    }
                });
            }
            tipText.setText(text);
            showAnimator.start();

            // The 2 s wait sleeps on a background thread, so the UI thread is not blocked. The
            // continuation runs the hide animation back on the UI thread.
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws InterruptedException {
                    Thread.sleep(2000);
                    return null;
                }
            }).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    hideAnimator.start();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }


    /**
     * Should be set before refresh, because the hint steps in setupPages read it.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 转换到到字母键盘
     */
    private void switchToAlphabet() {
        KeyboardController.getInstance().switchToAlphabet();
    }


    /**
     * The shop button opens the hand-paint store tab only on a single click, logs a stats code,
     * and clears the red dot for good. The alphabet button returns to the letter keyboard.
     */
    @Override
    public void onClick(View v) {
        if (v == shopButton) {
            if (ClickUtils.isSingleClick()) {
                StatsLogger.recordCode(12455);
                getContext().startActivity(HomeActivity.createHandPaintTabIntent(
                        getContext(), "store_sticker"));
                hideRedDot();
            }
        } else if (v == alphabetButton) {
            switchToAlphabet();
        }
    }

    /**
     * Moves the pager back to the position of the current page before detaching. It then saves
     * recent hand paints and closes any download bubble still open under the same window id.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null && pageManager != null) {
            int position = pageManager.positionOfPage(pageManager.getCurrentPage());
            viewPager.setCurrentItem(position);
        }
        super.onDetachedFromWindow();

        RecentHandPaints.getInstance().save();

        MarkWindow.close(getContext(), MarkWindow.class,
                1009);
    }
}
