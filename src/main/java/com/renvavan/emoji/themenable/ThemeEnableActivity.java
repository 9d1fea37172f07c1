/*
 * Lists online themes in a two-column staggered grid and drives enabling of the chosen theme
 * through a presenter. onCreate runs the same permission and consent gates as the display screen,
 * then builds the views, creates ThemeEnablePresenter (whose constructor calls setPresenter back
 * into this activity) and starts it, and reads the IS_GO_ON extra. The presenter pushes list,
 * network-state, title, ad and dialog updates through the ThemeView methods, and user actions
 * return through the ThemeEnableListener callbacks to presenter.loadThemes or enableTheme. When
 * the presenter relaunches this activity with IS_GO_ON set, onResume repeats the enable action
 * once.
 */
package com.renvavan.emoji.themenable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;


import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.MarketUtils;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.base.holder.IntHolder;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.themenable.adapter.ThemeEnableAdapter;
import com.renvavan.emoji.themenable.dialog.ThemeErrorDialog;
import com.renvavan.emoji.themenable.listener.ThemeEnableListener;
import com.renvavan.emoji.themenable.model.NetworkStateItem;
import com.renvavan.emoji.themenable.util.ThemeSpacingDecoration;
import com.renvavan.emoji.ui.home.callback.HomeAdListener;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;
import com.renvavan.emoji.ui.window.ThemePreviewPopup;

import java.util.List;

import org.apps.identity.launch.AppLauncher;
import org.greenrobot.eventbus.EventBus;

/**
 * 主题启用Activity。
 */
public class ThemeEnableActivity extends BaseActivity implements ThemeEnableContract.ThemeView,
        ThemeEnableListener {

    /**
     * Intent extra key; when true, the next onResume calls onActionClick once and then clears the
     * flag.
     */
    private static final String ARG_GO_ON = "IS_GO_ON";

    // UI 组件
    private ThemePreviewPopup previewWindow;
    private ThemeEnableAdapter adapter;
    private ThemeErrorDialog dialog;
    private StaggeredGridLayoutManager layoutManager;
    private TextView titleView;

    // 数据状态
    private String themeName;
    private boolean goOn;
    private boolean redirected;

    // 依赖项
    private ThemeEnableContract.ThemePresenter presenter;

    /**
     * 广告点击监听器。
     */
    private HomeAdListener clickListener = new HomeAdListener() {
        @Override
        public void showAdCard(BaseThemeBean themeBean) {
            StatsLogger.recordCode(12988);
            // The cast requires that the popup only passes NetThemeBean instances; any other
            // BaseThemeBean would throw ClassCastException.
            NetThemeBean netTheme = (NetThemeBean) themeBean;
            Context context = AppApplication.getAppContext();
            // 优先通过 gpUrl 打开
            if (AppLauncher.launchApp(context, netTheme.gpUrl, false, 0, 0)) {
                return;
            }
            // 打开失败时使用 apkUrl，没有则回退到 gpUrl
            String marketUrl = TextUtils.isEmpty(netTheme.apkUrl) ? netTheme.gpUrl : netTheme.apkUrl;
            MarketUtils.openUrl(context, marketUrl);
        }
    };

    @Override
    public void setPresenter(ThemeEnableContract.ThemePresenter presenter) {
        // The presenter's constructor calls this, so the presenter field is set before start()
        // triggers any view callbacks.
        attachPresenter(presenter);
    }

    /**
     * Activity创建时调用。
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean hasPermission = PermissionGate.isReady(this.getApplicationContext());
        // Both gates must return true before the screen is built; a failed gate still calls
        // super.onCreate but sets no layout and creates no presenter.
        if (PermissionGate.guardActivity(this, getIntent(), hasPermission, this.getClass().getName()) && PermissionGate.guardActivityFallback(this, getIntent(), hasPermission, this.getClass().getName())) {
            // Any nonzero consent state finishes the screen right after super.onCreate, before
            // views, adapter or presenter exist.
            if (FantasyUtils.getConsentState(this) != 0) {
                redirected = true;
                super.onCreate(savedInstanceState);
                super.finish();
                return;
            }
            super.onCreate(savedInstanceState);
            setStatusBarColor(R.color.default_background);
            setContentView(R.layout.main_layout);

            // 初始化组件
            initViews();
            // 初始化Presenter
            new ThemeEnablePresenter(this).start();
            // 解析Intent参数
            parseIntent();
        } else {
            redirected = true;
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * 解析Intent参数。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that parseIntent reads the new extras when an
        // existing instance receives the relaunch.
        setIntent(intent);
        parseIntent();
    }

    /**
     * 解析Intent中的参数。
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra defaults to false, so an ordinary launch never auto-enables.
        goOn = intent.getBooleanExtra(ARG_GO_ON, false);
    }

    /**
     * 初始化UI组件。
     */
    private void initViews() {
        titleView = findViewById(R.id.rl_title);
        RecyclerView recyclerView = findViewById(R.id.rl_list);

        // 创建交错网格布局管理器
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 创建适配器
        adapter = new ThemeEnableAdapter(this, this);
        recyclerView.addItemDecoration(new ThemeSpacingDecoration(adapter));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onThemeSelected(NetThemeBean theme) {
        // The popup is built once with the number 12 and its placement name; later selections
        // reuse it and ask it to refresh its ad before the new theme is bound.
        if (previewWindow == null) {
            previewWindow = new ThemePreviewPopup(this, clickListener, "LK-ThemeMain-Preview-0012", 12);
        } else {
            previewWindow.refreshAd();
        }
        previewWindow.bindTheme(theme);

        View rootView = getWindow().getDecorView();
        // The listener is set again before each show, and nothing is shown if the decor view is
        // null.
        if (rootView != null) {
            previewWindow.setThemeListener(clickListener);
            previewWindow.showAtView(rootView);
        }
    }

    @Override
    public void onRetry() {
        // The field is null once onDestroy has released the presenter, so late clicks are ignored.
        if (presenter == null) {
            return;
        }
        presenter.loadThemes();
    }

    @Override
    public void onActionClick() {
        if (presenter == null) {
            return;
        }
        presenter.enableTheme();
    }

    /**
     * 显示主题列表。
     *
     * @param themes 主题列表
     */
    @Override
    public void showThemes(List<NetThemeBean> themes) {
        adapter.setThemes(themes);
    }

    /**
     * 显示加载状态。
     *
     * @param state 加载状态
     */
    @Override
    public void showLoadingState(IntHolder state) {
        adapter.addItemToTop(state);
    }

    /**
     * 添加广告项。
     *
     * @param adHolder 广告Holder
     */
    @Override
    public void addAdItem(NativeAdHolder adHolder) {
        // 按列取得位置，两列时取第二列的
        int[] firstPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
        if (firstPositions == null || firstPositions.length <= 0) {
            return;
        }

        // Example: if a two-span grid has first visible items [4, 5], position becomes 5 and the
        // ad is inserted at index 6; with one span [3] it goes in at 4; a span with no visible
        // item reports -1, which is clamped to 0, giving index 1.
        int position = firstPositions[0];
        if (firstPositions.length == 2) {
            position = firstPositions[1];
        }

        if (position < 0) {
            position = 0;
        }

        // 在适当位置插入广告
        adapter.insertAdAt(position + 1, adHolder);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsLogger.recordCode(12989);

        // Clearing goOn first keeps the enable action from repeating on later resumes of the same
        // instance.
        if (goOn) {
            goOn = false;
            onActionClick();
        }
    }

    @Override
    public void showNetworkState(NetworkStateItem state) {
        adapter.setNetworkState(state);
    }

    /**
     * 为启用功能重启Activity。
     */
    @Override
    public void relaunchForEnable() {
        Intent intent = new Intent(this, ThemeEnableActivity.class);
        // The flags ask the system to reuse or restart this activity at the top of its task
        // instead of stacking a copy; the IS_GO_ON extra reaches it through onCreate or
        // onNewIntent, and onResume then repeats the enable action.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ARG_GO_ON, true);
        startActivity(intent);
        // Passing zero for both animations makes the relaunch appear without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 显示启用对话框。
     *
     * @param errorType 错误类型
     */
    @Override
    public void showEnableDialog(int errorType) {
        if (isFinishing()) {
            return;
        }
        // The dialog and its listener are created once; later calls only change the error type (1
        // or 2 from the presenter's checks) before showing it again.
        if (dialog == null) {
            dialog = new ThemeErrorDialog(this);
            // Each chosen action goes to the presenter's onOptionSelected, unless the presenter
            // has already been released.
            dialog.setListener(action -> {
                if (presenter != null) {
                    presenter.onOptionSelected(action);
                }
            });
        }
        dialog.setErrorType(errorType);
        dialog.show();
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void showTitle(String title) {
        // The title is kept in themeName even when the title view is missing, and getThemeName
        // returns it.
        themeName = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void attachPresenter(ThemeEnableContract.ThemePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the early finish on a failed consent check, so the
        // screen always closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 销毁时重置状态。
     */
    @Override
    protected void onDestroy() {
        // On a redirected launch no presenter, dialog or adapter was created, so only the
        // superclass teardown runs.
        if (redirected) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        EventBus.clearCaches();

        // 释放资源
        presenter.release();
        presenter = null;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (adapter != null) {
            adapter.release();
        }
    }
}
