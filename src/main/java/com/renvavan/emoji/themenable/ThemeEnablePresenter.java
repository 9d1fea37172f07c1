/*
 * Loads the online theme list, drops themes whose package matches a locally known theme, and feeds
 * the result, plus a native-ad item, to the view. Enabling a theme first checks that the input
 * method is enabled, then that it is the default. When a check fails, a dialog is shown, and
 * choosing its option starts a handler loop that polls every 500 ms until the input method is
 * default or the click-interval check stops it; the loop then asks the view to relaunch. When both
 * checks pass, the theme package named in the launching intent is installed and the display screen
 * opened. start must run before loadThemes, because it creates the NetworkStateItem that
 * loadThemes writes to, and release clears the view to end all callbacks.
 */
package com.renvavan.emoji.themenable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.base.holder.IntHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.recommend.RecommendThemeManager;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.themenable.model.NetworkStateItem;
import com.renvavan.emoji.themenable.net.OnlineThemeManager;
import com.renvavan.emoji.themenable.util.InputMethodHelper;
import com.renvavan.emoji.themenable.util.ThemeLauncher;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;

/**
 * 主题启用功能的Presenter实现。
 */
public class ThemeEnablePresenter implements ThemeEnableContract.ThemePresenter {

    /**
     * The only message type the handler reacts to; release removes any still queued.
     */
    private static final int MSG_CHECK_IME_INSTALLED = 4135;

    // 组件引用
    private ThemeEnableContract.ThemeView view;
    private OnlineThemeManager themeRepository;
    private SingleNativeAdLoader adLoader;

    // 数据状态
    private String themePackageName;
    private String themeName;
    private NetworkStateItem themeState;

    // 主线程处理器
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_IME_INSTALLED) {
                // The poll reposts itself every 500 ms while the input method is not the default
                // and ClickUtils.isIntervalAllowed with 300000 ms (five minutes) and false returns
                // true; onOptionSelected calls the same check with true before posting the first
                // message.
                if (!InputMethodHelper.isImeDefault(AppApplication.getAppContext()) &&
                        ClickUtils.isIntervalAllowed(5 * 60 * 1000L, false)) {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_IME_INSTALLED, 500);
                } else {
                    // The loop ends here once the input method is default or the interval check
                    // fails; any queued duplicate is dropped and the view is asked to relaunch.
                    handler.removeMessages(MSG_CHECK_IME_INSTALLED);
                    StatsLogger.recordCode(12975);
                    if (view != null) {
                        view.relaunchForEnable();
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * The constructor hands itself to the view through setPresenter, so the view holds the
     * presenter before start runs.
     */
    ThemeEnablePresenter(ThemeEnableContract.ThemeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadFromIntent();
    }

    /**
     * 从Intent加载数据。
     */
    private void loadFromIntent() {
        if (view == null) {
            return;
        }
        // themeState must be created before loadThemes sets its state, or loadThemes would throw.
        view.showLoadingState(new IntHolder(4));
        themeState = new NetworkStateItem();
        initAd();
        loadThemes();
        // The view is cast to Activity, so it must be one; the theme name and package read here
        // are used later by showTitle and applyTheme.
        Intent intent = ((Activity) view).getIntent();
        themeName = intent.getStringExtra("THEME_NAME");
        themePackageName = intent.getStringExtra("THEME_PACKAGE_NAME");
        view.showTitle(themeName);

    }

    private void initAd() {
        // The loader uses the application context; each loaded or re-delivered ad is wrapped in a
        // new NativeAdHolder and handed to addAdItem.
        adLoader = new SingleNativeAdLoader(AppApplication.getAppContext(), 13, "LK-ThemeMain-NewTheme-0013", new NativeAdCallback() {
            @Override
            public void onAdLoaded(BaseNativeAd3 unifiedNativeAd) {
                NativeAdHolder adHolder = new NativeAdHolder();
                adHolder.setNativeAd(unifiedNativeAd);
                if (view != null) {
                    view.addAdItem(adHolder);
                }
                StatsLogger.recordCode(18158);
            }

            @Override
            public void onLoadFailed() {
                StatsLogger.recordCode(18159);
            }

            @Override
            public void onAdRequested() {
                StatsLogger.recordCode(18157);
            }

            @Override
            public void onAdImpressed() {
                StatsLogger.recordCode(18160);
            }

            @Override
            public void onAdClicked(NativeAdPlatform nativeAdPlatform) {
                StatsLogger.recordCode(18161);
                // Besides the general click code, three known platforms each log one extra code;
                // other platforms log only the general one.
                if (nativeAdPlatform == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18162);
                } else if (nativeAdPlatform == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18163);
                } else if (nativeAdPlatform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18164);
                }
            }

            @Override
            public void onAdRemoved(BaseNativeAd3 nativeAd) {
                NativeAdHolder adHolder = new NativeAdHolder();
                adHolder.setNativeAd(nativeAd);
                if (view != null) {
                    view.addAdItem(adHolder);
                }
            }
        });
    }

    @Override
    public void onOptionSelected(int option) {
        // Options 1 and 2 take the same path; any other value does nothing.
        if (option == 2) {
            ClickUtils.isIntervalAllowed(5 * 60 * 1000L, true);
            handler.sendEmptyMessageDelayed(MSG_CHECK_IME_INSTALLED, 500);
        } else if (option == 1) {
            ClickUtils.isIntervalAllowed(5 * 60 * 1000L, true);
            handler.sendEmptyMessageDelayed(MSG_CHECK_IME_INSTALLED, 500);
        }
    }

    /**
     * 加载主题列表。
     */
    @Override
    public void loadThemes() {
        if (view == null) {
            return;
        }
        // State 1 is shown before fetching; filterInstalled later sets 2 when the result is empty.
        themeState.setState(1);
        view.showNetworkState(themeState);
        themeRepository = OnlineThemeManager.getInstance();
        // While a load is running or nothing is cached, the result arrives through the listener;
        // otherwise the cached list is filtered at once. The manager's loadThemes is called in
        // both cases.
        if (themeRepository.isLoading() || themeRepository.isThemeListEmpty()) {
            themeRepository.setListener(new OnlineThemeManager.ThemeListCallback() {
                @Override
                public void onThemesLoaded(List<NetThemeBean> models) {
                    filterInstalled(models);
                }
            });
        } else {
            filterInstalled(themeRepository.getThemes());
        }
        themeRepository.loadThemes();
    }

    /**
     * 过滤已安装的主题。
     *
     * @param themes 主题列表
     */
    private void filterInstalled(List<NetThemeBean> themes) {
        if (view == null) {
            return;
        }
        // A null list and an empty list are treated alike.
        if (themes == null || themes.isEmpty()) {
            // 列表为空时显示错误状态
            themeState.setState(2);
            view.showNetworkState(themeState);
        } else {
            List<LocalThemeBean> localThemes = RecommendThemeManager.getInstance().getThemes();
            if (localThemes == null || localThemes.size() == 0) {
                view.showThemes(themes);
                return;
            }
            // Example: for online packages [a.b, c.d] and a local theme with package C.D, the
            // case-insensitive match removes c.d and the view gets [a.b]; local entries with empty
            // package names never match. The list is edited in place through its iterator, so it
            // must support remove.
            Iterator<NetThemeBean> iterator = themes.iterator();
            while (iterator.hasNext()) {
                NetThemeBean theme = iterator.next();
                for (LocalThemeBean local : localThemes) {
                    if (!TextUtils.isEmpty(local.packageName) &&
                            local.packageName.equalsIgnoreCase(theme.packageName)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            view.showThemes(themes);
        }
    }

    /**
     * 启用主题。
     */
    @Override
    public void enableTheme() {
        // Repeated taps inside the single-click window are dropped before any stat is logged.
        if (!ClickUtils.isSingleClick()) {
            return;
        }
        if (view == null) {
            return;
        }
        StatsLogger.recordCode(12976);
        checkPrerequisites();
    }

    /**
     * 检查前提条件。
     */
    private void checkPrerequisites() {
        if (view == null) {
            return;
        }
        Context context = AppApplication.getAppContext();
        // Enabled is checked before default, so dialog 1 comes first and dialog 2 appears only
        // once the input method is enabled.
        if (!InputMethodHelper.isImeEnabled(context)) {
            view.showEnableDialog(1);
        } else if (!InputMethodHelper.isImeDefault(context)) {
            view.showEnableDialog(2);
        } else {
            applyTheme();
        }
    }

    /**
     * 应用主题。
     */
    private void applyTheme() {
        if (view == null) {
            return;
        }
        Activity activity = (Activity) view;

        // On success, the display screen opens and a TagHolder(17) event is posted on the default
        // EventBus; on failure, only a toast appears.
        if (ThemeLauncher.installTheme(activity, themePackageName, themeName)) {
            ThemeLauncher.openThemeDisplay(activity);
            TagHolder event = new TagHolder(17);
            EventBus.getDefault().post(event);
        } else {
            ToastUtils.showToastRes(activity, R.string.enable_theme_fail_hint);
        }
    }

    @Override
    public void release() {
        if (themeRepository != null) {
            themeRepository.reset();
        }
        if (adLoader != null) {
            adLoader.release();
        }
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_IME_INSTALLED);
        }
        // With view null, later handler messages, ad callbacks and loadThemes calls skip their
        // view work; loadThemes returns at its view check before it would touch the now-null
        // themeState.
        view = null;
        themeState = null;
    }
}
