/*
 * Drives the local theme screen. One background task loads the active theme index, the recommended
 * themes and an optional custom theme, then hands both lists to the view on the UI thread.
 * Selecting a theme opens a preview popup that is created once and reused. showAdCard either
 * applies a not-installed theme and records its id, or launches an installed theme package.
 * release detaches the popup and the view, and any view-dependent work after that is skipped.
 */
package com.renvavan.emoji.ui.home.theme.local.presenter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import bolts.Continuation;
import bolts.Task;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.recommend.RecommendThemeManager;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.home.callback.HomeAdListener;
import com.renvavan.emoji.ui.home.theme.ThemeLauncher;
import com.renvavan.emoji.ui.home.theme.local.contract.ThemeContract;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.window.ThemePreviewPopup;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalThemeListPresenter implements HomeAdListener,
        ThemeContract.ThemePresenter {

    private final boolean debug = false;
    private final String tag = "";

    private ThemeContract.ThemeView view;

    private ThemePreviewPopup popup;
    /**
     * Theme id of the active theme. It is written by loadDefaultIndex on the background task and
     * by applyTheme, and showAdCard compares candidates against it.
     */
    private int currentIndex;

    public LocalThemeListPresenter(ThemeContract.ThemeView view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    /**
     * Reads the saved theme index string, falling back to the configured default resource.
     * Integer.valueOf throws NumberFormatException if the text is not a decimal integer, and that
     * faults the loadThemes task.
     */
    private void loadDefaultIndex() {
        Context ctx = AppApplication.getAppContext();
        String res_index_str = ctx.getString(R.string.config_default_keyboard_theme_index);
        currentIndex = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                "pref_keyboard_layout_20110916", res_index_str));
    }

    @Override
    public void loadThemes() {
        // The Callable runs off the main thread, while the continuation runs on the UI thread
        // executor, so the view is touched only there. If the background step throws, getResult is
        // null and nothing is shown.
        Task.callInBackground( new Callable<List<LocalThemeBean>[]>() {
            @Override
            public List<LocalThemeBean>[] call() throws Exception {
                loadDefaultIndex();
                final List<LocalThemeBean> recommendThemes = RecommendThemeManager.getInstance().getThemes();
                final List<LocalThemeBean> customThemes = loadCustomThemes();

                // Index 0 holds the recommended themes and index 1 the custom ones, in the order
                // showThemes takes them. The custom entry is null when no preview path is saved.
                return new List[]{
                        recommendThemes,
                        customThemes,
                };
            }
        } ).continueWith( new Continuation<List<LocalThemeBean>[], Void>() {
            @Override
            public Void then( Task<List<LocalThemeBean>[]> t ) throws Exception {
                // The view is checked again because release may have run while the background work
                // was in progress.
                if( t.getResult() != null && view != null ){
                    List<LocalThemeBean>[] localThemes = t.getResult();
                    view.showThemes( localThemes[ 0 ], localThemes[ 1 ] );
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR );
    }

    /**
     * Builds at most one custom theme from the saved preview path, and returns null when no path
     * is stored. The view must be an Activity for the casts to succeed. If the preview file no
     * longer exists, localPath stays null but the entry is still returned.
     */
    private List<LocalThemeBean> loadCustomThemes(){
        String previewPath = AppPrefs.getString( (Activity)view, "custom_theme_previews_path", null );
        if( !TextUtils.isEmpty( previewPath ) ){
            int customThemeIndex = Integer.valueOf( ResourceUtils.getString( R.string.config_custom_keyboard_theme_index ) );
            LocalThemeBean customBean = new LocalThemeBean();
            customBean.selected = true;
            File previewFile = new File( previewPath );
            customBean.localPath = previewFile.exists() ? previewPath : null;
            customBean.themeId = customThemeIndex;
            customBean.packageName = ((Activity)view).getPackageName();
            return Arrays.asList( customBean );
        }
        return null;
    }

    @Override
    public void onThemeSelected( LocalThemeBean bean ) {
        // The popup is built on the first selection, and later selections only refresh its ad.
        // When there is no list view, the application context is used instead.
        if( popup == null ){
            View listView = view.getListView();
            Context context = listView != null ? view.getListView().getContext() : AppApplication.getAppContext();
            popup = new ThemePreviewPopup( context, this, "LK-Download-Preview-0007",7 );
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // If the popup is dismissed during a download, the download progress value
                    // goes to setScrollPosition, which the activity uses to refresh that adapter
                    // item.
                    if( popup.isDownloading() && view != null ){
                        view.setScrollPosition( popup.getDownloadProgress() );
                    }
                }
            });
        } else {
            popup.refreshAd();
        }
        popup.setThemeListener( this );
        // After release, binding and showing are skipped, although the listener is still set.
        if(view != null){
            popup.bindTheme( bean );
            popup.showAtView( view.getListView() );
        }
    }

    @Override
    public void showAdCard(BaseThemeBean bean) {
        // Assumes the bean is a LocalThemeBean. A not-installed theme is applied only when its id
        // differs from currentIndex: with currentIndex 3 and themeId 3, applyTheme is skipped but
        // scrollToTop still runs. An installed theme launches its package, and the stat is
        // recorded only when the launch reports success.
        LocalThemeBean themeBean = (LocalThemeBean) bean;
        if( !themeBean.nowInstalled ){
            if( currentIndex != themeBean.themeId){
                StatsLogger.recordCode( 12365 );
                applyTheme( themeBean );
            }
            if( view != null ){
                view.scrollToTop();
            }
        } else {
            if( ThemeLauncher.launchThemeApp( themeBean.packageName ) ){
                StatsLogger.recordCode( 12364 );
            };
        }
    }

    private void applyTheme( LocalThemeBean bean ){
        if( view == null ){
            return;
        }
        // currentIndex is updated before refreshThemes, so list rebinds that call
        // getCurrentThemeId already see the new theme.
        currentIndex = bean.themeId;
        ThemeLauncher.applyTheme( bean.themeId, bean.label, bean.packageName );
        view.refreshThemes();
    }

    @Override
    public void release() {
        // Once view is null, pending loadThemes continuations, popup dismiss handling and
        // applyTheme all do nothing.
        if( popup != null ){
            popup.setThemeListener( null );
            popup.releaseAd();
            System.gc();
        }
        view = null;
    }

    @Override
    public int getCurrentThemeId() {
        return currentIndex;
    }
}
