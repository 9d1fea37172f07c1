/*
 * Runs the home screen: a left drawer, a title bar, a two-page ViewPager with the theme list at
 * index 0 and the hand-paint list at index 1, and a floating button that opens the custom theme
 * screen. onCreate first runs two gate checks and a consent-state check, and only then builds the
 * views; the pages are installed only after consent for "feature_shop" is agreed, and a rejection
 * finishes the activity. The presenter field is set only through setPresenter and bindPresenter,
 * yet onCreate uses it on the line right after constructing HomePresenter. Viewing-time events
 * depend on state shared by onStart, onPageSelected and onStop: currentTab, tabSwitchTime,
 * fromSource, and last-show timestamps kept in the default SharedPreferences.
 */
package com.renvavan.emoji.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.ConsentCallback;
import com.zalrelin.manager.ConsentManager;
import com.zalrelin.manager.PermissionGate;
import com.zalrelin.manager.api.ModuleBuilder;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.utils.WeakHandler;
import com.eltalor.common.view.weiget.FloatingActionButton;
import com.eltalor.common.view.weiget.TitleBar;
import com.miralor.NoxSdk;
import com.miralor.data.NoxInfo;
import com.renvavan.emoji.ad.interstitial.InterstitialLoader;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.AppUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.handpaintui.downloaded.list.view.HPDownloadedListAct;
import com.renvavan.emoji.handpaintui.online.list.HandPaintListFragment;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.ui.custom.diytheme.CustomThemeActivity;
import com.renvavan.emoji.ui.custom.diytheme.DiyThemeStats;
import com.renvavan.emoji.ui.home.adapter.ThemePagerAdapter;
import com.renvavan.emoji.ui.home.fragment.DrawerLeftFragment;
import com.renvavan.emoji.ui.home.fragment.ThemeListFragment;
import com.renvavan.emoji.ui.home.callback.PositionListener;
import com.renvavan.emoji.ui.home.callback.ThemeStateItem;
import com.renvavan.emoji.ui.home.theme.local.view.LocalThemeActivity;
import org.welmero.NeptuneBootstrap;
import org.uma.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        HomeContract.HomeView, PositionListener {

    /**
     * Source sent with the next tab duration event. On each tab change it becomes the name of the
     * tab being left, and onStop clears it to "".
     */
    private String fromSource; // 当前Tab来源（用于统计）
    /**
     * Read from the "init_source" extra in handleJumpIntent and sent with the "home" duration
     * event in onStop.
     */
    private String initSource; // 首页打开的来源（用于统计）

    private DrawerLayout drawerLayout;
    private TitleBar titleBar;
    private FloatingActionButton fab;
    /**
     * Both Y positions are cached lazily by computeFabPositions, and 0 means not yet measured.
     */
    private float fabShownY;
    private float fabHiddenY;
    private PercentTabLayout tabLayout;
    private ViewPager viewPager;
    private ThemePagerAdapter pagerAdapter;
    private ThemeListFragment themeFragment;
    private HandPaintListFragment handPaintFragment;

    /**
     * Index of the page whose viewing time is being measured: 0 for themes and 1 for hand paint.
     */
    private int currentTab = 0;
    /**
     * Uptime of the back press that last showed the exit toast. A second press within 2000 ms
     * exits.
     */
    private long lastBackPressTime;
    private HomeContract.HomePresenter presenter;
    /**
     * True between onStart and onStop. It limits re-showing an interstitial to the times when the
     * screen is started.
     */
    private boolean started; // activity是否已经start了
    /**
     * Set in onCreate and again in onStart, which always follows it, so the "home" duration in
     * onStop covers only the latest started span.
     */
    private long createTime; // activity创建的时间
    /**
     * Start of the current tab's timed span. It is reset in onStart, on every real tab change and
     * in onStop.
     */
    private long tabSwitchTime;// 切换Tab的时间

    /**
     * Released and set to null in onDestroy, which is why onPageSelected checks it for null.
     */
    private WeakHandler handler = new WeakHandler();
    private Animator showFabAnimator;
    private Animator hideFabAnimator;
    /**
     * Last position passed to scrollToPosition. Starting at -1 lets the first call through.
     */
    private int selectedPage = -1;
    /**
     * Built on the first bounce and reused afterwards.
     */
    private ScaleAnimation bounceAnimation;

    /**
     * Set when onCreate returns before views and presenter exist, so onDestroy skips cleaning them
     * up.
     */
    private boolean checkFailed; // 鉴权没通过

    /**
     * Delegates to bindPresenter, which is the only writer of the presenter field.
     */
    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Targets this activity directly and asks handleJumpIntent to select tab 0. From an Activity,
     * an existing instance is brought forward and the activities above it are cleared. Starting an
     * activity from a non-Activity context requires NEW_TASK, and CLEAR_TASK starts a fresh task.
     */
    public static Intent createThemeTabIntent(Context context, String source) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (context instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("theme_jump_tab", true);
        intent.putExtra("from_source", source);
        return intent;
    }

    /**
     * Unlike the theme variant, this intent targets SplashActivity. After its delay,
     * SplashActivity copies all of its extras, including the jump flag and source, into the intent
     * that opens HomeActivity.
     */
    public static Intent createHandPaintTabIntent(Context context, String source) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (context instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("hand_paint_jump_tab", true);
        intent.putExtra("from_source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If either gate call returns false, setup stops right after super.onCreate. That call is
        // still required, and no layout, presenter or ads are set up.
        boolean guardReady = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), guardReady,
                getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), guardReady,
                getClass().getName())) {
            checkFailed = true;
            super.onCreate(savedInstanceState);
            return;
        }
        // Any nonzero consent state also marks the check as failed and finishes the activity at
        // once.
        if (FantasyUtils.getConsentState(this) != 0) {
            checkFailed = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        setStatusBarColor(R.color.home_content);
        setContentView(R.layout.act_home);
        initViews();

        // 一些其他初始化的工作
        new HomePresenter(this).start();
        // Dereferences presenter immediately, so it must already have been assigned through
        // setPresenter during the constructor or start call above.
        presenter.handleIntent(getIntent());

        // Shows the interstitial that SplashActivity started loading. The listener shows another
        // each time one closes, but only while the activity is started.
        HomeInterstitialAds.showInterstitial();
        HomeInterstitialAds.setAdListener(new InterstitialLoader.Listener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {
                if (started) {
                    HomeInterstitialAds.showInterstitial();
                }
            }
        });
    }

    /**
     * 刷新标题栏的新版本红点
     */
    public void refreshUpdateRedDot() {
        // The dot shows only when update info exists, an update is available and the stored
        // last-tipped version code differs. The default of -1 means no tip has been stored. For
        // example, a stored value of 41 against versionCode 42 shows the dot, and 42 against 42
        // hides it.
        NoxInfo noxInfo = NoxSdk.getInfo(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (noxInfo != null && NoxSdk.hasUpdate(this)) {
            if (sp.getInt("pref_key_last_tip_new_version", -1) == noxInfo.versionCode) {
                titleBar.hideRedDot();
            } else {
                titleBar.showRedDot();
            }
        } else {
            titleBar.hideRedDot();
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The pager adapter starts with no pages. Pages are added only in the consent callback's
        // onAgreed, and onRejected finishes the activity.
        drawerLayout = (DrawerLayout) findViewById(R.id.root_view);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        titleBar.setTitle(R.string.pdk_name);
        titleBar.setLeftActionListener(this);
        addTitleBarButton();
        // Replaces rather than adds, so a recreated activity does not stack a second drawer
        // fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_drawer_left_container, new DrawerLeftFragment()).commit();

        fab = (FloatingActionButton) findViewById(R.id.rl_fab_but);
        fab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.rl_content_view);
        tabLayout = (PercentTabLayout) findViewById(R.id.rl_tab_view);
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        // Marks the fourth tab with a red dot, but only when the preference is set and at least
        // four tabs exist at this moment.
        showTabBadge();

        ConsentManager.requestConsent(this, "feature_shop",
                new ConsentCallback() {
                    @Override
                    protected void onAgreed(boolean alreadyDid,
                                            ArrayList<ModuleBuilder> modules) {
                        setupFragments();
                    }

                    @Override
                    protected void onRejected(boolean alreadyDid,
                                              ArrayList<ModuleBuilder> modules) {
                        finish();
                    }
                });
    }

    private void showTabBadge() {
        boolean showTabBadge = AppPrefs.isShowHomeGameTabRedPoint(AppApplication.getAppContext());
        if (showTabBadge && tabLayout.getTabCount() >= 4) {
            PercentTabLayout.Tab newTab = tabLayout.getTabAt(3);
            if (newTab != null) {
                newTab.setRedDotVisible(true);
            }
        }
    }

    /**
     * 添加标题栏右侧按钮
     * 逻辑：根据当前选项卡，触发不同的事件
     */
    private void addTitleBarButton() {
        // The hasRightView guard adds the button only once. It is a 56dp square with 16dp padding
        // on every side, leaving 24dp for the icon. Clicks are debounced and act according to the
        // selected tab: local themes on the theme tab, the downloaded hand-paint list on the
        // hand-paint tab, and nothing otherwise.
        if (titleBar != null && !titleBar.hasRightView()) {
            ImageView downloadedListNav = new ImageView(this);
            downloadedListNav.setImageResource(R.drawable.home_downloaded);
            downloadedListNav.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int padding = DisplayUtils.dp2px(this, 16.0F);
            downloadedListNav.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DisplayUtils.dp2px(this, 56.0F), DisplayUtils.dp2px(this, 56.0F));
            params.gravity = Gravity.CENTER_VERTICAL;
            downloadedListNav.setLayoutParams(params);
            titleBar.setRightView(downloadedListNav, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isSingleClick()) return;
                    if (isThemeTabSelected()) {
                        StatsLogger.recordCode(12447);
                        DiyThemeStats.reportLocalThemeSelected("home");
                        startActivity(LocalThemeActivity.createFromIndexIntent(HomeActivity.this, true));
                    } else if (isHandPaintTabSelected()) {
                        startActivity(HPDownloadedListAct.createIntent(HomeActivity.this));
                        StatsLogger.recordCode(12457);
                    }
                }
            });
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        // Gravity value 3 is Gravity.LEFT, which targets the left drawer.
        drawerLayout.closeDrawer(3);
    }

    /**
     * 判断抽屉是否打开
     */
    private boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(3);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onStart's handleJumpIntent reads its source and jump
        // extras.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NeptuneBootstrap.init();
        started = true;
        presenter.attachActivity(this);
        // Runs before tabSwitchTime is reset, so a jump to a tab starts its timing from this
        // start.
        handleJumpIntent();
        tabSwitchTime = System.currentTimeMillis();
        createTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        // Logs the current tab's duration since tabSwitchTime and the interval since that tab's
        // stored last-show time, then saves the current time as its last show. For example, with
        // tabSwitchTime at 10 000 and stop at 40 000, duration is 30 000 ms. A stored 0 means no
        // earlier show, so the interval stays 0. Any other tab index leaves page as
        // "list_online_theme" with duration 0.
        super.onStop();
        started = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String page = "list_online_theme";
        long duration = 0;
        long interval = 0;
        switch (currentTab) {
            case 0:
                page = "list_online_theme";
                duration = System.currentTimeMillis() - tabSwitchTime;
                Long lastShowTime = prefs.getLong("list_online_theme_last_show_time", 0);
                if (lastShowTime != 0) {
                    interval = System.currentTimeMillis() - lastShowTime;
                }
                prefs.edit().putLong("list_online_theme_last_show_time",
                        System.currentTimeMillis()).apply();
                break;
            case 1:
                page = "list_online_sticker";
                duration = System.currentTimeMillis() - tabSwitchTime;
                lastShowTime = prefs.getLong("list_online_sticker_last_show_time", 0L);
                if (lastShowTime != 0) {
                    interval = System.currentTimeMillis() - lastShowTime;
                }
                prefs.edit().putLong("list_online_sticker_last_show_time",
                        System.currentTimeMillis()).apply();
                break;
            default:
                break;
        }
        EventLogger.sendDurationEvent(page, fromSource, duration, interval);
        tabSwitchTime = System.currentTimeMillis();
        fromSource = "";
        // Does the same for the whole home screen, using createTime from onStart and the
        // "home_last_show_time" key.
        long lastShowTime = prefs.getLong("home_last_show_time", 0);
        long homeInterval = 0;
        if (lastShowTime != 0) {
            homeInterval = System.currentTimeMillis() - lastShowTime;
        }
        prefs.edit().putLong("home_last_show_time",
                System.currentTimeMillis()).apply();
        EventLogger.sendDurationEvent("home", initSource, System.currentTimeMillis() - createTime, homeInterval);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.restoreState();
    }

    @Override
    public void onBackPressed() {
        // Order matters here. An open drawer is closed first, then the presenter may consume the
        // press, and only then does the double-press rule apply. For example, a press at uptime
        // 5000 shows the toast; a press at 6500 (1500 < 2000) exits, while a press at 7500 would
        // show the toast again. If super.onBackPressed throws, finish is used instead.
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        if (presenter.isBackHandled()) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastBackPressTime < 2000) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.toast_back_again_to_exit,
                    getString(R.string.pdk_name)));
            lastBackPressTime = currentTime;
        }
    }

    public void addListener(ThemeStateItem listener) {
        presenter.addListener(listener);
    }

    public void removeListener(ThemeStateItem listener) {
        presenter.removeListener(listener);
    }

    /**
     * Only page 1, the hand-paint list, refreshes its ads. It relies on handPaintFragment having
     * been set in setupFragments.
     */
    private void refreshHandPaintTab(int position) {
        if (position == 1) {
            handPaintFragment.refreshAds();
        }
    }

    /**
     * The ad refresh is delayed by 200 ms and skipped after onDestroy nulls the handler. Page 0
     * shows the floating button with transparent colors, the custom theme icon and a bounce, while
     * page 1 hides it. On a real change, the event is logged for the tab being left, carrying the
     * previous fromSource. fromSource then becomes that tab's page name. For example, moving from
     * themes to hand paint logs "list_online_theme" with the old source, and the next event
     * carries "list_online_theme".
     */
    @Override
    public void onPageSelected(final int position) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHandPaintTab(position);
                }
            }, 200);
        }
        if (position == 0) {
            titleBar.setRightViewVisible(true);

            showFab();
            int color = ResourceUtils.getColor(android.R.color.transparent);
            fab.setEnableIconOffset(false);
            fab.setColors(color, color, color);
            fab.setImageResource(R.drawable.custom_theme_entrance_icon);
        } else if (position == 1) {
            titleBar.setRightViewVisible(true);

            hideFab();
            StatsLogger.recordCode(12456);
        }
        if (currentTab != position) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String toSource = fromSource;
            String page = "list_online_theme";
            long duration = 0;
            long interval = 0;
            switch (currentTab) {
                case 0:
                    page = "list_online_theme";
                    duration = System.currentTimeMillis() - tabSwitchTime;
                    Long lastShowTime = prefs.getLong("list_online_theme_last_show_time", 0);
                    if (lastShowTime != 0) {
                        interval = System.currentTimeMillis() - lastShowTime;
                    }
                    prefs.edit().putLong("list_online_theme_last_show_time",
                            System.currentTimeMillis()).apply();
                    fromSource = "list_online_theme";
                    break;
                case 1:
                    page = "list_online_sticker";
                    duration = System.currentTimeMillis() - tabSwitchTime;
                    lastShowTime = prefs.getLong("list_online_sticker_last_show_time", 0);
                    if (lastShowTime != 0) {
                        interval = System.currentTimeMillis() - lastShowTime;
                    }
                    prefs.edit().putLong("list_online_sticker_last_show_time",
                            System.currentTimeMillis()).apply();
                    fromSource = "list_online_sticker";
                    break;
                default:
                    break;
            }
            EventLogger.sendDurationEvent(page, toSource, duration, interval);
            tabSwitchTime = System.currentTimeMillis();
            currentTab = position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void hideFab() {
        // Clearing the animation stops a running bounce before the button disappears.
        fab.clearAnimation();
        fab.setVisibility(View.INVISIBLE);
    }

    private void showFab() {
        fab.setVisibility(View.VISIBLE);
        // bounceFab returns early unless the button is visible, so setting VISIBLE must come
        // first.
        bounceFab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsLogger.recordCode(12086);
        // Runs on every resume, so an update that arrives while the screen is paused is reflected
        // when it returns.
        refreshUpdateRedDot();
        tabLayout.refreshTabs();
    }

    /**
     * Reuses any theme or hand-paint fragment the FragmentManager already holds, for example after
     * recreation, instead of creating duplicates. The list order (theme, then hand paint) fixes
     * the tab indexes 0 and 1 that the rest of the class relies on. An offscreen limit of 2 keeps
     * both pages alive while switching.
     */
    private void setupFragments() {
        Resources resources = AppApplication.getAppContext().getResources();
        List<Fragment> fragments = new ArrayList<>();
        List<String> pageTitles = new ArrayList<>();
        String tabTitle = resources.getString(R.string.theme);
        String tabTitleHp = resources.getString(R.string.hand_paint_title);
        pageTitles.add(tabTitle);
        pageTitles.add(tabTitleHp);

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        themeFragment =
                (ThemeListFragment) findFragment(fragmentList, 0);
        if (themeFragment == null) {
            themeFragment = new ThemeListFragment();
        }
        handPaintFragment = (HandPaintListFragment) findFragment(fragmentList,
                1);
        if (handPaintFragment == null) {
            handPaintFragment = new HandPaintListFragment();
        }
        themeFragment.setListener((PositionListener) this);

        fragments.add(themeFragment);
        fragments.add(handPaintFragment);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter.setPages(fragments, pageTitles);
    }

    /**
     * Matches by type, so unrelated fragments such as the drawer fragment are skipped. It returns
     * the first match, and null for a null list, no match or a tab other than 0 or 1.
     */
    public Fragment findFragment(List<Fragment> fragments, int tab) {
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (tab == 0 && fragment instanceof ThemeListFragment) {
                return fragment;
            }
            if (tab == 1 && fragment instanceof
                    HandPaintListFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 处理启动该Activity的Intent，记录来源，若要求跳转到指定Tab(主题、手绘贴纸)，进行切换
     */
    private void handleJumpIntent() {
        // The source extras are removed once read, so a later start does not report them again.
        // After a jump, the intent is set to null so the next onStart stops at the null check.
        // currentTab is set before selecting the tab, so onPageSelected sees no change and logs no
        // duration event for the jump.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        fromSource = intent.getStringExtra("from_source");
        initSource = intent.getStringExtra("init_source");
        intent.removeExtra("from_source");
        intent.removeExtra("init_source");
        if (intent.getBooleanExtra("theme_jump_tab", false)) {
            currentTab = 0;
            selectThemeTab();
            setIntent(null);
        } else if (intent.getBooleanExtra("hand_paint_jump_tab", false)) {
            currentTab = 1;
            selectHandPaintTab();
            setIntent(null);
        }
    }

    /**
     * 选择主题Tab
     */
    private void selectThemeTab() {
        // Returns early when the pager has no tabs yet, for example before consent has installed
        // the pages.
        if (tabLayout.getTabCount() <= 0) {
            return;
        }
        PercentTabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * 选择手绘贴纸Tab
     */
    private void selectHandPaintTab() {
        // Tab 1 needs at least two tabs to exist.
        if (tabLayout.getTabCount() <= 1) {
            return;
        }
        PercentTabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected void onDestroy() {
        // After a failed check, the handler, presenter and pager were never set up, so only the
        // base cleanup runs.
        if (checkFailed) {
            super.onDestroy();
            return;
        }
        // Nulling the handler makes the pending-post check in onPageSelected skip any later
        // scheduling.
        if (handler != null) {
            handler.release();
            handler = null;
        }
        HomeInterstitialAds.releaseInterstitial();
        presenter.release();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearPages();
        }
        super.onDestroy();
        AppUtils.clearInputMethodViewRefs(this);
    }

    public void bindPresenter(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ViewGroup getRootView() {
        return drawerLayout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 是否选中了主题选项卡
     */
    private boolean isThemeTabSelected() {
        // Checks the index against the adapter's count before calling getItem, because with no
        // pages installed the count is 0 while the current item is still 0.
        return viewPager.getCurrentItem() < pagerAdapter.getCount()
                && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ThemeListFragment;
    }

    /**
     * 是否选中了手绘贴纸选项卡
     */
    private boolean isHandPaintTabSelected() {
        // Uses the same bounds check as isThemeTabSelected, but tests for the hand-paint fragment.
        return viewPager.getCurrentItem() < pagerAdapter.getCount()
                && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof HandPaintListFragment;
    }

    /**
     * 弹跳FAB动画
     * note:只有在个性化主题选项卡才弹跳
     */
    private void bounceFab() {
        // Scales from the button's current scale down to 0 and back around its center: 300 ms each
        // way, one reverse repeat, 600 ms in total. The start scale is captured when the animation
        // is first built.
        if (fab.getVisibility() != View.VISIBLE) {
            return;
        }
        if (bounceAnimation == null) {
            bounceAnimation = new ScaleAnimation(fab.getScaleX(), 0, fab.getScaleY(), 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bounceAnimation.setDuration(300);            //设置动画持续时间
            bounceAnimation.setRepeatCount(1);
            bounceAnimation.setRepeatMode(Animation.REVERSE);
        }
        fab.clearAnimation();
        fab.startAnimation(bounceAnimation);
    }

    @Override
    public void onClick(View v) {
        // Debounced like the title bar button. The left action opens the drawer and rechecks the
        // update dot, and the floating button acts only while the theme tab is selected.
        if (!ClickUtils.isSingleClick()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.ivLeftAction) {
            StatsLogger.recordCode(12358);
            drawerLayout.openDrawer(3);
            refreshUpdateRedDot();
        } else if (id == R.id.rl_fab_but) {
            if (isThemeTabSelected()) {
                DiyThemeStats.reportThemeSelected("home_theme_tab");// 从HomeActivity进入
                DiyThemeStats.reportHomeThemeClicked();
                startActivity(new Intent(this, CustomThemeActivity.class));
            }
        }
    }

    /**
     * The hidden position is below the shown one by the button's height plus 16dp. For example,
     * with y 1000, a height of 168 and 16dp equal to 48 px, hidden Y is 1216. The values are
     * recomputed while either is still 0.
     */
    private void computeFabPositions() {
        if (fabShownY == 0 || fabHiddenY == 0) {
            fabShownY = fab.getY();
            fabHiddenY = fabShownY + fab.getHeight() + DisplayUtils.dp2px(this, 16.0F);
        }
    }

    /**
     * Called through PositionListener by the theme fragment. Position 0 slides the button in and
     * position 4 slides it out, while other positions are only recorded. selectedPage is updated
     * even when another tab is selected, so a repeated position stays ignored later. Each animator
     * is built once. Cancelling snaps the button to the animation's target, and the hide animation
     * makes the button invisible when it ends or is cancelled.
     */
    @Override
    public void scrollToPosition(int position) {
        if (selectedPage == position) {
            return;
        }
        selectedPage = position;
        if (!isThemeTabSelected()) {
            return;
        }
        if (position == 0) {
            if (hideFabAnimator != null && hideFabAnimator.isRunning()) {
                hideFabAnimator.cancel();
            }
            fab.setVisibility(View.VISIBLE);
            if (showFabAnimator == null) {
                computeFabPositions();
                showFabAnimator = ObjectAnimator.ofFloat(fab, "y",
                        fabHiddenY, fabShownY).setDuration(300);
                showFabAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        fab.setY(fabShownY);
                        fab.invalidate();
                    }
                });
            }
            showFabAnimator.start();
        } else if (position == 4) {
            if (showFabAnimator != null && showFabAnimator.isRunning()) {
                showFabAnimator.cancel();
            }
            fab.setVisibility(View.VISIBLE);
            if (hideFabAnimator == null) {
                computeFabPositions();
                hideFabAnimator = ObjectAnimator.ofFloat(fab, "y", fabShownY, fabHiddenY).setDuration(300);
                hideFabAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fab.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        fab.setY(fabHiddenY);
                        fab.invalidate();
                        fab.setVisibility(View.INVISIBLE);
                    }
                });
            }
            hideFabAnimator.start();
        }
    }
}
