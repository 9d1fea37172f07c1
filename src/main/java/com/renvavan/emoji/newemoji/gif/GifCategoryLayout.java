/*
 * Shows the keyboard's GIF panel: a pager of GIF category pages above a bottom bar that holds a
 * back-to-letters button, a search button and a tab strip with one tab per category. When
 * inflation finishes, the views are wired up, the bar and content are sized against the keyboard
 * height, and the tabs and pager are built from a GifCategories model. Tab taps and page swipes
 * both go through setCurrentCategoryId, which keeps the model, pager and tabs in step and saves
 * the chosen category. A GIF picked on a page goes through gifSendListener to sendGif and then
 * prepareGif, which downloads, copies and shares the file on a worker thread. A failed send slides
 * a tip in and then out again.
 */
package com.renvavan.emoji.newemoji.gif;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.utils.ColorUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.GifConfig;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.FileUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.weiget.drawable.TintedBitmapDrawable;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.helper.ShareHelper;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.repository.EmojiKeyboardListener;
import com.renvavan.emoji.repository.gif.GifDetails;
import com.renvavan.emoji.theme.ThemeResources;

import java.io.File;
import java.util.concurrent.Callable;


public class GifCategoryLayout extends LinearLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener, EmojiKeyboardListener {
    /**
     * Holds the category list, the current index and the search index. It is shared with the pager
     * adapter, so tab tags, page positions and model indexes all use one numbering.
     */
    private GifCategories categoryModel;
    private GifPagerAdapter pagerAdapter;
    private PercentTabLayout tabLayout;
    private LayoutInflater layoutInflater;
    private ImageView searchButton;
    private ImageView alphabetButton;
    private View bottomActionBar;
    private View contentLayout;
    private ViewPager viewPager;
    /**
     * Theme color for tab labels and the back icon, white when the theme gives none; set once in
     * the constructor.
     */
    private final int tintColor;
    /**
     * Theme background color, black when the theme gives none; when it is transparent, the
     * constructor draws a keyboard drawable under it.
     */
    private final int backgroundColor;
    /**
     * Read by the delayed hint runnable 500 ms after it is posted; the toast shows only if this is
     * still true at that moment.
     */
    private boolean gifSending;

    /**
     * Set from the start of the show animation until the end of the hide animation; showTip
     * returns at once while it is true.
     */
    private boolean tipShowing;
    private ObjectAnimator showTipAnimator;
    private ObjectAnimator hideTipAnimator;
    private CardView notSupportShareTip;
    private TextView notSupportShareTipText;

    /**
     * Receives the share outcome on prepareGif's worker thread, with either the real result or a
     * result marked failed after an exception.
     */
    interface SendResultCallback {
        void onResult(ShareHelper.ShareResult result);
    }

    /**
     * Handed to GifPagerAdapter in initCategories; the pages report a chosen GIF through it.
     */
    interface GifSendListener {
        void onGifSelected(GifDetails gif);
    }

    /**
     * Returns at once and does the work on a new thread per call. The steps are a blocking Glide
     * download, a copy into pdk/cache on external storage, an event log and a share to the current
     * package. The callback may be null, and then the outcome is dropped.
     */
    public static void prepareGif(final GifDetails gif, final SendResultCallback sendResultCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This one flag picks the URL to download, the file extension and the MIME
                    // type, so all three always agree.
                    boolean isGif = GifConfig.getInstance().getValue(InputSettings.getInstance().getCurrentPackageName())
                            .equalsIgnoreCase("gif");

                    // Download through Glide and copy the cached file into the share folder
                    File srcFile =
                            (File) com.bumptech.glide.Glide.with(AppApplication.getAppContext())
                                    .load(isGif ? gif.preview : gif.mp4File)
                                    .downloadOnly(500, 500)
                                    .get();

                    // The target name reuses the cached file's base name. A file already present
                    // there is reused rather than copied again.
                    File file = new File(new File(Environment.getExternalStorageDirectory(), "pdk/cache"),
                            FileUtils.getNameWithoutExtension(srcFile.getName()) + (isGif ? ".gif" : ".mp4"));
                    if (!file.exists()) {
                        org.apache.commons.io.FileUtils.copyFile(srcFile, file);
                    }
                    String shareTo = InputSettings.getInstance().getCurrentPackageName();
                    Bundle bundle = new Bundle();
                    bundle.putString("from_source_s", "keyboard_gif");
                    bundle.putString("to_destination_s", shareTo);
                    // In both modes the logged url is gif.preview and the logged type is "gif".
                    bundle.putString("url_s", gif.preview);
                    bundle.putString("file_type_s", "gif");
                    EventLogger.sendBundle(bundle);
                    // The MIME type matches the extension chosen above, and the result goes to the
                    // callback unchanged.
                    ShareHelper.ShareResult shareResult = ShareHelper.getInstance().share(AppApplication.getAppContext(),
                            isGif ? "image/gif" : "video/mp4", file, shareTo, "");

                    if (sendResultCallback != null) {
                        sendResultCallback.onResult(shareResult);
                    }
                } catch (Exception e) {
                    // Any exception in the download, copy, log or share records code 12060 and
                    // reports success false, so callers see a single failure path.
                    StatsLogger.recordCode(12060);
                    if (sendResultCallback != null) {
                        ShareHelper.ShareResult shareResult = new ShareHelper.ShareResult();
                        shareResult.setSuccess(false);
                        sendResultCallback.onResult(shareResult);
                    }
                }
            }
        }).start();
    }

    public GifCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int tintColor;
        int backgroundColor;
        TypedArray a = null;
        try {
            // Index 1 is read as the tint resource and index 0 as the background resource, with -1
            // when unset; ThemeResources turns them into colors with white and black as fallbacks.
            a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle,
                    R.style.ToolContentUniform);
            tintColor = a.getResourceId(1, -1);
            backgroundColor = a.getResourceId(0, -1);
            this.tintColor = ThemeResources.getInstance().getColor(tintColor, Color.WHITE);
            this.backgroundColor = ThemeResources.getInstance().getColor(backgroundColor, Color.BLACK);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // A transparent theme color would leave the panel see-through, so the keyboard view's
        // drawable (index 7, flat white by default) is drawn beneath it.
        if (ColorUtils.isTransparent(this.backgroundColor)) {
            final int flatWhiteDrawable = R.drawable.keyboard_background_flat_white;
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, R.attr.keyboardViewStyle,
                        R.style.KeyboardView);
                int drawable = a.getResourceId(7, flatWhiteDrawable);
                Drawable background = ThemeResources.getInstance().getDrawable(drawable);
                if (background != null) {
                    if (background instanceof BitmapDrawable) {
                        // View.setBackground only exists from API 16, so older devices use
                        // setBackgroundDrawable.
                        if (com.eltalor.common.utils.DeviceUtils.isJellyBeanOrLater()) {
                            setBackground(new TintedBitmapDrawable((BitmapDrawable) background, this.backgroundColor));
                        } else {
                            setBackgroundDrawable(new TintedBitmapDrawable((BitmapDrawable) background, this.backgroundColor));
                        }
                    } else {
                        // A LayerDrawable draws in array order, so the theme color is painted over
                        // the keyboard drawable.
                        setBackgroundDrawable(new LayerDrawable(new Drawable[] {background,
                                new ColorDrawable(this.backgroundColor)}));
                    }
                } else {
                    setBackgroundColor(this.backgroundColor);
                }
            } catch (Throwable e) {
                setBackgroundColor(this.backgroundColor);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        } else {
            setBackgroundColor(this.backgroundColor);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: adjustLayoutSizes and initCategories use the child views that
        // initViews looks up.
        initViews();
        adjustLayoutSizes();
        initCategories();
    }

    private void initViews() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        searchButton = (ImageView) findViewById(R.id.rl_search_but);
        alphabetButton = (ImageView) findViewById(R.id.emoji_keyboard_alphabet);
        bottomActionBar = findViewById(R.id.emoji_bottom_action_bar);
        contentLayout = findViewById(R.id.rl_content_layout);
        viewPager = (ViewPager) findViewById(R.id.rl_view_pager);
        tabLayout = (PercentTabLayout) findViewById(R.id.hand_paint_tabhost);

        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);

        int barColor = ColorUtils.blendAlpha(backgroundColor, 255);
        bottomActionBar.setBackgroundColor(barColor);

        // This listener and the tab listener call each other through setCurrentCategoryId; its
        // early return stops the loop.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectedListener(tabSelectListener);

        searchButton.setOnClickListener(this);
        alphabetButton.setOnClickListener(this);
        alphabetButton.setImageDrawable(
                ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.colored_icon_back, tintColor));

        notSupportShareTip = (CardView) findViewById(R.id.emoji_keyboard_not_support_share_tip);
        notSupportShareTipText = (TextView) findViewById(R.id.emoji_keyboard_not_support_share_tip_text);
    }

    private void adjustLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(getResources());
        int keyboardHeight = ScreenUtils.getKeyboardHeight(getResources());
        Resources resource = getResources();
        // The bar takes 25% of keyboard height, clamped to the orientation's dimension bounds. On a
        // 1920px portrait keyboard that is 480px unless the max dimension is smaller.
        int defaultActionBarHeight = (int) (keyboardHeight * 0.25f);
        int minActionBarHeight = (int) resource.getDimension(R.dimen.emoji_botton_min_height);
        int maxActionBarHeight;
        if (resource.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxActionBarHeight = (int) resource.getDimension(R.dimen.emoji_botton_portrait_max_height);
        } else {
            maxActionBarHeight = (int) resource.getDimension(R.dimen.emoji_botton_landscape_max_height);
        }
        // The minimum is checked first, so an undersized bar is raised before the maximum is ever
        // compared.
        if (defaultActionBarHeight < minActionBarHeight) {
            defaultActionBarHeight = minActionBarHeight;
        } else if (defaultActionBarHeight > maxActionBarHeight) {
            defaultActionBarHeight = maxActionBarHeight;
        }

        // The back button is about 1/7.2 of the screen width; on a 1080px screen that is 150px.
        float alphabetWidth = screenWidth * 0.1388889f;
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) alphabetButton.getLayoutParams();
        params.width = (int) alphabetWidth;
        alphabetButton.setLayoutParams(params);
        LinearLayout.LayoutParams actionBarParams =
                (LinearLayout.LayoutParams) bottomActionBar.getLayoutParams();
        actionBarParams.height = defaultActionBarHeight;
        bottomActionBar.setLayoutParams(actionBarParams);

        LinearLayout.LayoutParams contentParams =
                (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Content takes whatever height the bar leaves, so the two together fill exactly the
        // keyboard height.
        contentParams.height = keyboardHeight - defaultActionBarHeight;
        contentLayout.setLayoutParams(contentParams);
    }

    /**
     * Builds the tabs before the adapter, and restores the saved category later in a delayed task.
     */
    private void initCategories() {
        long startTime = System.currentTimeMillis();
        Context context = getContext();

        categoryModel = new GifCategories(context, KeyboardController.getInstance().getGifSearch());
        for (int i = 0; i < this.categoryModel.getCount(); i++) {
            // Tabs are added in model order, so the tab at position i carries the tag "i", which
            // tabSelectListener parses back.
            String tag = "" + i;
            String name = categoryModel.getCategoryName(i);
            addTab(tag, name);
        }

        pagerAdapter = new GifPagerAdapter(categoryModel, gifSendListener);
        viewPager.setAdapter(pagerAdapter);

        // The search button appears only when the device supports sharing.
        if (DeviceUtils.isShareSupported(getContext())) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }

        // Restoring the saved tab is delayed 100 ms and run on the Task.UI_THREAD_EXECUTOR executor, so the tabs
        // and adapter exist first.
        Task.delay(100L).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                int pos = RecentEmojiManager.getInstance().getSecondaryPosition(R.string.key_gif);
                // A one-time reset: while the cleared flag is unset, the stored position is
                // ignored in favour of defaultPosition and the flag is then set, so later opens
                // use the stored value.
                if (!AppPrefs.hasClearedGifSecondaryPos(AppApplication.getAppContext())) {
                    pos = RecentEmojiManager.defaultPosition;
                    AppPrefs.setClearedGifSecondaryPos(AppApplication.getAppContext());
                }
                // A search made in search mode shows its results.
                if (categoryModel.getSearchIndex() >= 0) {
                    pos = categoryModel.getSearchIndex();
                }
                // Out-of-range positions are ignored there, so a stale stored index leaves the
                // selection unchanged.
                setBottomTabHostCurrentTab(pos);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void addTab(String key, String name) {
        PercentTabLayout.Tab tab = tabLayout.newTab();
        View view = layoutInflater.inflate(R.layout.emoji_keyboard_tab_label, null, false);
        TextView tabLabel = (TextView) view.findViewById(R.id.rl_tab_label);
        tabLabel.setBackgroundResource(R.drawable.emoji_bottom_ellipse_toolbar);
        // Labels are uppercased with the default locale and drawn in the theme tint.
        tabLabel.setText(name.toUpperCase());
        tabLabel.setTextColor(tintColor);
        tab.setCustomView(view);
        tab.setTag(key);

        tabLayout.addTab(tab, false);
    }

    private PercentTabLayout.OnTabSelectedListener tabSelectListener =
            new PercentTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(PercentTabLayout.Tab tab) {
                    // Tabs without a tag are ignored; the tags set in addTab are always numeric
                    // strings, so Integer.valueOf succeeds on them.
                    if (tab.getTag() != null) {
                        String catId = (String) tab.getTag();
                        setCurrentCategoryId(Integer.valueOf(catId));
                    }
                }

                @Override
                public void onTabUnselected(PercentTabLayout.Tab tab) {}

                @Override
                public void onTabReselected(PercentTabLayout.Tab tab) {}
            };

    private void setBottomTabHostCurrentTab(int position) {
        // Also covers a delayed call that runs before the tabs exist, and a stored position past
        // the last tab.
        if (tabLayout == null || position >= tabLayout.getTabCount()) {
            return;
        }
        PercentTabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Shared by tab taps and swipes. Tapping tab 3 while on 1 sets the model to 3 and moves the
     * pager. The resulting onPageSelected(3) then returns early, the index 3 is saved, and the tab
     * already at 3 is not selected again.
     */
    private void setCurrentCategoryId(int currentCategoryId) {
        if (categoryModel.getCurrent() == currentCategoryId) {
            return;
        }
        categoryModel.setCurrent(currentCategoryId);
        // With smoothScroll false, the pager jumps straight to the page instead of scrolling
        // through the pages between.
        viewPager.setCurrentItem(currentCategoryId, false);
        // Persists the choice so the next open restores this category. A search's tab is not
        // kept: the next open has no search.
        if (currentCategoryId != categoryModel.getSearchIndex()) {
            RecentEmojiManager.getInstance().setSecondaryPosition(R.string.key_gif, currentCategoryId);
        }
        
        // After a swipe the selected tab still shows the old page, so it is selected here; that
        // re-enters through tabSelectListener and stops at the early return.
        int tabSelected = tabLayout.getSelectedTabPosition();
        if (tabSelected != currentCategoryId) {
            setBottomTabHostCurrentTab(currentCategoryId);
        }
    }

    /**
     * Page-selected callback. It keeps the tabs in step with
     * swipes.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentCategoryId(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    public void releaseResources() {
        // Before inflation finishes there is no adapter, and then this call does nothing.
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    private void switchToAlphabet() {
        KeyboardController.getInstance().switchToAlphabet();
    }

    @Override
    public void onClick(View v) {
        if (v == alphabetButton) {
            switchToAlphabet();
        } else if (searchButton == v) {
            // Records code 12991, then turns search mode on before switching to the letter
            // keyboard.
            StatsLogger.recordCode(12991);
            KeyboardController.getInstance().setSearchMode(true);
            KeyboardController.getInstance().switchToAlphabet();
        }
    }

    private void showSendingHint() {
        gifSending = true;
        // Posting through tabLayout runs the check on the UI thread, as the toast needs, 500 ms
        // later.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gifSending) {
                    ToastUtils.showToastRes(AppApplication.getAppContext(),
                            R.string.gif_sending_hint);
                }
            }
        }, 500L);
    }
    /**
     * The hint is posted before the null check, so a null gif still posts the delayed check but
     * sends nothing. Otherwise gifSending is cleared and prepareGif does the work. A success
     * records code 12059 and the send, and a failure shows the gif_no_send_hint tip.
     */
    private void sendGif(GifDetails gif, final String shareTo) {
        showSendingHint();
        if (gif == null) {
            return;
        }
        gifSending = false;
        prepareGif(gif, new SendResultCallback() {
            @Override
            public void onResult(ShareHelper.ShareResult shareResult) {
                // Called from the prepare worker thread. showTip hands its animations to the
                // Task.UI_THREAD_EXECUTOR executor itself.
                if (shareResult.isSuccess()) {
                    StatsLogger.recordCode(12059);
                    // Uses the package captured when the GIF was tapped, not the one current when
                    // the share finishes.
                    ShareHelper.getInstance().recordGifSent(shareResult, getContext(), shareTo);
                } else {
                    showTip(ResourceUtils.getString(R.string.gif_no_send_hint));
                }
            }
        });
    }

    /**
     * The animators are built once, on the first call, from the tip's height at that moment, and
     * are reused afterwards, so every slide keeps that first distance. Showing moves translationY
     * from minus the height to 0 over 300 ms, and hiding reverses it.
     */
    @Override
    public void showTip(final String text) {
        if (tipShowing) {
            return;
        }
        if (showTipAnimator == null) {
            showTipAnimator = ObjectAnimator.ofFloat(notSupportShareTip, "translationY",
                    new float[] {-notSupportShareTip.getHeight(), 0});
            showTipAnimator.setDuration(300);
            showTipAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag and the visibility change when the show animation starts on the UI
                    // thread.
                    tipShowing = true;
                    notSupportShareTip.setVisibility(View.VISIBLE);
                }
            });

            hideTipAnimator = ObjectAnimator.ofFloat(notSupportShareTip, "translationY",
                    new float[] {0, -notSupportShareTip.getHeight()});
            hideTipAnimator.setDuration(300);
            hideTipAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tipShowing = false;
                    // INVISIBLE keeps the tip's layout space, so its height stays available,
                    // unlike GONE.
                    notSupportShareTip.setVisibility(View.INVISIBLE);
                }
            });
        }

        // Slide the tip in, then hide it again after two seconds
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // The text is set on the UI thread inside the same task that starts the animation.
                notSupportShareTipText.setText(text);
                showTipAnimator.start();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        // A background task sleeps two seconds and then starts the hide animation on Task.UI_THREAD_EXECUTOR.
        // Repeated calls while a tip is showing are dropped, so hides do not stack.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws InterruptedException {
                Thread.sleep(2000L);
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                // The hide animation runs after the two-second sleep even if a later show has
                // started.
                hideTipAnimator.start();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads the current package at the moment of the tap and passes it on to sendGif.
     */
    private GifCategoryLayout.GifSendListener gifSendListener =
            new GifCategoryLayout.GifSendListener() {
                @Override
                public void onGifSelected(GifDetails gif) {
                    String shareTo = InputSettings.getInstance().getCurrentPackageName();
                    sendGif(gif, shareTo);
                }
            };
}
