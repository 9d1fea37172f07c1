/*
 * Drives the theme list. It pulls pages from the shared RecommendLoader, removes themes whose
 * package is already installed locally, and buffers the rest. The buffer is handed to the view on
 * the UI thread once it holds more than PAGE_SIZE themes or the loader reports the end. The
 * loading, refreshing and initLoad flags and the pendingThemes buffer are shared between
 * loadThemes and the loader callback. It also opens a reused preview popup, runs the contacts
 * import with a progress dialog, and opens store links for ad cards; release() detaches the loader
 * and popup and drops the view.
 */
package com.renvavan.emoji.ui.home.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import bolts.Task;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.MarketUtils;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.weiget.MessageDialog;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.ContactsImporter;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.recommend.RecommendLoader;
import com.renvavan.emoji.input.recommend.RecommendThemeManager;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.home.fragment.ThemeListFragment;
import com.renvavan.emoji.ui.home.callback.HomeAdListener;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;
import com.renvavan.emoji.ui.window.ThemePreviewPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ThemePresenter implements HomeAdListener, ThemeContract.Presenter {
    private ThemeContract.View2 view;
    private ThemePreviewPopup previewWindow;
    private ProgressDialog progressDialog;
    private RecommendLoader themeLoader;
    private RecommendLoader.LoadListener loadCallback;
    private List<NetThemeBean> pendingThemes;
    /**
     * A batch is shown once the buffer holds more than 4 themes, that is at least 5, or once the
     * loader has no more pages.
     */
    private final int PAGE_SIZE = 4;

    /**
     * pendingThemes is created before setPresenter hands this object to the view.
     */
    public ThemePresenter(ThemeContract.View2 view) {
        this.pendingThemes = new ArrayList<>();
        this.view = view;
        view.setPresenter(this);
    }
    @Override
    public void start() {
        loadThemes(true);
    }

    @Override
    public void loadMoreThemes() {
        loadThemes(false);

    }

    /**
     * loading blocks overlapping refresh() calls; refreshing stays true from the first fetch until
     * onLoaded shows a batch, and it is what setHasMore receives on error; initLoad marks that the
     * next batch shown starts the list.
     */
    private boolean loading;
    private boolean refreshing;
    private boolean initLoad;



    /**
     * Example: a page of 6 themes with 3 already installed leaves 3 in the buffer, which is not
     * more than 4, so another page is fetched; 4 more make 7, and all 7 are shown together with
     * hasMore true. An empty or null page sets pageState to 1, which flushes whatever is buffered
     * with hasMore false.
     */
    private void loadThemes(final boolean init) {
        if (init) {
            initLoad = true;
        }
        // The loader and its listener are created once and kept until release() nulls them;
        // obtaining the loader is what sets refreshing.
        if (themeLoader == null) {
            themeLoader = RecommendLoader.getInstance();
            refreshing = true;
        }

        if (loadCallback == null) {
            loadCallback = new RecommendLoader.LoadListener() {
                @Override
                public void onLoaded(final RecommendLoader.RecommendPage page) {
                    loading = false;
                    if (page.items == null || page.items.size() == 0) {
                        // From here on, pageState 1 ends paging: it forces a flush and is passed
                        // to the view as hasMore false.
                        page.pageState = 1;
                    }
                    List<NetThemeBean> themes = page.items;
                    if (themes != null) {
                        removeInstalledThemes(themes);
                        pendingThemes.addAll(themes);
                    }
                    if (pendingThemes.size() > PAGE_SIZE || page.pageState == 1) {
                        // Results are delivered on the Task.UI_THREAD_EXECUTOR executor and the buffer is cleared
                        // there after showing, so nothing gets added again until that runs.
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                view.showThemes(pendingThemes,
                                        initLoad, page.pageState != 1);
                                pendingThemes.clear();
                                initLoad = false;
                                refreshing = false;
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                        return;
                    }

                    // 没有到达showSize，一直loadMore
                    loadMoreThemes();
                }

                @Override
                public void onError(int errCode) {
                    // On error, themes already buffered are still shown as a non-initial batch
                    // with hasMore true before the error state is set; with an empty buffer, only
                    // the error state is set.
                    loading = false;
                    if (pendingThemes.size() > 0) {
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() {
                                view.showThemes(pendingThemes, false, true);
                                view.setHasMore(refreshing);
                                pendingThemes.clear();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                        return;
                    }

                    Task.call(new Callable<Void>() {
                        @Override
                        public Void call() {
                            view.setHasMore(refreshing);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            };
            themeLoader.setListener(loadCallback);
        }

        // 通知刷新
        if (!loading) {
            // Set before refresh(), so a further loadThemes call before onLoaded or onError
            // requests nothing new; both callbacks clear the flag.
            loading = true;
            themeLoader.refresh(AppApplication.getAppContext());
        }
    }

    /**
     * Removes, in place through the iterator, each theme whose package name matches an installed
     * local theme ignoring case; local entries with an empty package name never match, and null or
     * empty inputs leave the list unchanged.
     */
    private void removeInstalledThemes(List<NetThemeBean> themes) {
        if (themes == null || themes.size() == 0) {
            return;
        }
        List<LocalThemeBean> localThemes = RecommendThemeManager.getInstance().getThemes();
        if (localThemes == null || localThemes.size() == 0) {
            return;
        }
        Iterator<NetThemeBean> iter = themes.iterator();
        while (iter.hasNext()) {
            NetThemeBean theme = iter.next();
            for (LocalThemeBean localTheme : localThemes) {
                if (!TextUtils.isEmpty(localTheme.packageName) &&
                        localTheme.packageName.equalsIgnoreCase(theme.packageName)) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void importContacts() {
        StatsLogger.recordCode(12007);
        startContactsImport();
    }

    @Override
    public void showTheme(NetThemeBean bean) {
        // The popup is built once, using the root view's context when there is one; later shows
        // only refresh its ad, and setThemeListener is called on every show.
        if (previewWindow == null) {
            View rootView = view.getRootView();
            Context context = rootView != null ? rootView.getContext() : AppApplication.getAppContext();
            previewWindow = new ThemePreviewPopup(context, this, "LK-Main-Preview-0006", 6);
            previewWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // If the popup closes while a download is still running, the view is asked to
                    // refresh an item, using getDownloadProgress() as the position.
                    if(previewWindow.isDownloading() && view != null){
                        view.updateItem(previewWindow.getDownloadProgress());
                    }
                }
            });
        } else {
            previewWindow.refreshAd();
        }
        previewWindow.setThemeListener(this);
        if(view != null){
            previewWindow.bindTheme(bean);
            previewWindow.showAtView(view.getRootView());
        }
    }

    private void startContactsImport() {
        if(view == null){
            return;
        }
        // Reaches the host activity by casting the view to ThemeListFragment, so the view must be
        // that class; the progress dialog is built once against that activity.
        final Activity activity =((ThemeListFragment)view).getActivity();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.contacts_importing));
        }
        // A visible dialog means an import is running, so none is started again; a new import
        // starts only when ClickUtils.isSingleClick() returns true.
        if(progressDialog.isShowing()){
            return;
        }

        if (ClickUtils.isSingleClick()) {
            ContactsImporter.importContacts(activity, new ContactsImporter.ContactsImportCallback() {
                @Override
                public void onImportSuccess(int numImport) {
                    // Success clears the need-import preference, posts a TagHolder event on the
                    // default EventBus and shows the imported count.
                    SettingsPrefs.setNeedImportContacts(PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()), false);
                    progressDialog.dismiss();
                    TagHolder tagHolder = new TagHolder(9);
                    EventBus.getDefault().post(tagHolder);
                    ToastUtils.showToast(AppApplication.getAppContext(), activity.getString(R.string.contacts_import_success_hint, numImport));
                    StatsLogger.recordCode(12008);
                }

                @Override
                public void onImportFailed() {
                    progressDialog.dismiss();
                    showImportFailDialog();
                    StatsLogger.recordCode(12009);
                }
            });
            progressDialog.show();
        }
    }

    private void showImportFailDialog() {
        if(view == null){
            return;
        }
        Activity activity = ((ThemeListFragment)view).getActivity();
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setCancelHidden(true);
        messageDialog.setMessage(activity.getString(R.string.contacts_import_fail_hint));
        messageDialog.setOkText(R.string.i_know);
        messageDialog.show();
    }

    @Override
    public void showAdCard(BaseThemeBean bean) {
        // Ad cards in this list must be NetThemeBean; the cast fails for any other BaseThemeBean.
        NetThemeBean theme = (NetThemeBean) bean;
        StatsLogger.recordCode(12366);
        MarketUtils.openAppStoreOrUrl(AppApplication.getAppContext(), theme.apkUrl, theme.gpUrl);
    }

    @Override
    public void dismissPreview() {
        if (previewWindow != null) {
            previewWindow.dismiss();
        }
    }
    @Override
    public void release() {
        // Tears down in order: the progress dialog, then the loader's listener and state, then the
        // popup and its ad. Nulling view makes later startContactsImport and showImportFailDialog
        // calls return early.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // reset
        if (themeLoader != null) {
            themeLoader.setListener(null);
            themeLoader.reset();
        }
        if (previewWindow != null) {
            previewWindow.dismiss();
            previewWindow.releaseAd();
            previewWindow.setThemeListener(null);
            previewWindow = null;
        }
        themeLoader = null;
        loadCallback = null;
        view = null;
    }
}
