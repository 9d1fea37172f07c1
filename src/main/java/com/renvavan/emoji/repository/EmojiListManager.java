/*
 * Assembles the theme list shown to the user from three sources: theme packages installed on the
 * device, the app's own entry, and recommended themes cached in EmojiDatabase. getEmojiList drives
 * the flow. buildEmojiList collects and sorts the installed entries. loadRecommendLists reads the
 * cached recommendations, starts a background server refresh, and splits the cached entries into a
 * hot head and a tail. getEmojiList then merges and trims the result. A successful refresh
 * rewrites the database and calls resetCache, so new recommendations appear only on a later
 * getEmojiList call.
 */
package com.renvavan.emoji.repository;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.RemojiProp;
import com.renvavan.emoji.repository.theme.EmojiThemeManager;
import com.renvavan.emoji.repository.theme.ThemePackage;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.repository.database.EmojiDatabase;
import com.renvavan.emoji.repository.sorting.EmojiItemComparator;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.toolkit.identity.util.PackageInfoUtils;
import org.d.identity.network.NetworkStatus;
import org.json.JSONObject;
import org.galvalor.http.HttpClient;
import org.galvalor.http.StreamUtils;

public class EmojiListManager {
    private static EmojiListManager instance = null;
    /**
     * Holds the last list returned by getEmojiList. It is weak, so the garbage collector may drop
     * it once no caller holds it, and resetCache and release also clear it.
     */
    private WeakReference<List<BaseThemeBean>> cachedList;

    private Context context;
    private EmojiThemeManager remoteSource;
    private EmojiDatabase database;

    /**
     * validateThemePackage runs once per instance, so a stored current package that is no longer
     * acceptable is cleared before any list is built.
     */
    private EmojiListManager() {
        context = AppApplication.getAppContext();
        database = EmojiDatabase.getInstance();
        remoteSource = new EmojiThemeManager(context);
        validateThemePackage();
    }

    /**
     * Lazy double-checked singleton. After release sets instance to null, the next call builds a
     * new manager. That manager asks EmojiDatabase.getInstance again, and gets a fresh database if
     * the previous one was closed.
     */
    public static EmojiListManager getInstance() {
        if (instance == null) {
            synchronized (EmojiListManager.class) {
                if (instance == null) {
                    instance = new EmojiListManager();
                }
            }
        }

        return instance;
    }

    /**
     * Keeps the stored current package only when it is this app's own package or passes
     * isThemeSupported, and otherwise resets it to null. A null stored package throws inside the
     * try and leaves the setting as it is.
     */
    private void validateThemePackage() {
        try {
            Context appContext = AppApplication.getAppContext();
            ThemeSettings runtimeParam = ThemeSettings.getInstance();
            String activePackage = runtimeParam.getCurrentPackage();
            if (activePackage.equalsIgnoreCase(appContext.getPackageName()) || isThemeSupported(activePackage)) {
                return;
            }
            runtimeParam.setCurrentPackage(null);
        } catch (Exception ex) { }
    }

    /**
     * Reads the integer SUPPORT_PDK_EMOJI_THEME from the package's manifest meta-data and checks
     * it against the configured protocol range. For example, with min 2 and max 4, a package
     * declaring 3 passes and one declaring 5 fails. With max -1 there is no upper bound. A
     * declared -1 always fails.
     */
    public boolean isThemeSupported(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        // Starts true, and only the range check sets it false. An exception while reading the
        // package, its meta-data or the config is swallowed and leaves the answer true.
        boolean supported = true;
        try {
            RemojiProp config = RemojiProp.getInstance(context);

            PackageManager pkg_manager = context.getPackageManager();
            ApplicationInfo appInfo = pkg_manager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            int clientProtocol = (Integer) appInfo.metaData.get("SUPPORT_PDK_EMOJI_THEME");
            int min_protocol = config.getMinEmojiVersion();
            int max_protocol = config.getMaxEmojiVersion();
            if (clientProtocol == -1 || clientProtocol < min_protocol ||
                    max_protocol != -1 && clientProtocol > max_protocol) {
                supported = false;
            }
        } catch (Exception ex) {}

        return supported;
    }

    /**
     * Installed themes plus this app's own entry, newest installTime first. Packages found in
     * getEnabledPackages get nowInstalled = false.
     */
    private List<LocalThemeBean> buildEmojiList() {
        List<LocalThemeBean> localList = new ArrayList<>();

        // If this returns null, the list ends up holding only the app's own entry from
        // addSelfEntry.
        List<ThemePackage> themes = remoteSource.getThemes(true);
        if (themes != null) {
            LocalThemeBean localItem;
            Set<String> uninstalledThemes = ThemeSettings.getInstance().getEnabledPackages();
            for (ThemePackage theme : themes) {
                localItem = new LocalThemeBean();
                localItem.packageName = theme.packageName;
                localItem.label = theme.label;
                localItem.installTime = theme.lastUpdated;
                localItem.nowInstalled = !uninstalledThemes.contains(theme.packageName);
                localList.add(localItem);
            }
        }

        addSelfEntry(localList);

        // The comparator orders by installTime descending, so the self entry lands among the
        // themes by its own install time rather than at the end.
        Collections.sort(localList, new EmojiItemComparator());

        return localList;
    }

    /**
     * Uses the package install time so this app's entry sorts alongside the installed themes in
     * buildEmojiList.
     */
    private void addSelfEntry(List<LocalThemeBean> list) {
        LocalThemeBean localItem = new LocalThemeBean();
        String pkgName = context.getPackageName();
        Resources res = context.getResources();
        localItem.packageName = pkgName;
        localItem.label = res.getString(R.string.pdk_name);
        localItem.nowInstalled = false;
        localItem.installTime = PackageInfoUtils.getInstallTime(context, pkgName);
        list.add(localItem);
    }

    /**
     * Returns the recommendations as [hot, rest], or null when nothing is cached. The result comes
     * only from rows stored before this call; the refresh started here affects later calls.
     */
    private List<NetThemeBean>[] loadRecommendLists(List<LocalThemeBean> locals) {
        List<NetThemeBean> oldList = database.loadRecommendList();

        // Returns at once. The HTTP request runs on a background thread and never modifies
        // oldList.
        refreshRecommendFromServer(oldList);

        List<NetThemeBean>[] themeArray = partitionRecommended(oldList, locals);

        return themeArray;
    }

    /**
     * Posts the request JSON to the configured recommend URL in the background, but only when the
     * network is available. On a 200 response it records the URL, stores the parsed list, and
     * compares it with oldList. A different size, or any entry missing from oldList, turns on the
     * hot point flag. Any other status only logs a stats code, and exceptions are swallowed.
     */
    private void refreshRecommendFromServer(final List<NetThemeBean> oldList) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    RemojiProp config = RemojiProp.getInstance(AppApplication.getAppContext());
                    final String url = config.getRecommendUrl();

                    // Because shouldFetchRemote returns true, network availability is the only
                    // gate on the request.
                    if(!shouldFetchRemote() || !NetworkStatus.isNetworkAvailable(AppApplication.getAppContext())) {
                        return null;
                    }

                    HttpClient client = HttpClient.getInstance();
                    byte[] requestData = buildRequestJson().getBytes("utf-8");
                    client.post(url, requestData, new HttpClient.Callback() {
                        @Override
                        public void onResponse(HttpClient.Response resp) {
                            if (resp.statusCode == 200) {
                                // saveEmojiUrl replaces any row with the same URL, so each URL
                                // keeps a single row with the latest time.
                                database.saveEmojiUrl(url);

                                StatsLogger.recordCode(12117);

                                String jsonStr = StreamUtils.readString(resp.body);
                                List<NetThemeBean> newList = EmojiUtils.parseEmojiList(jsonStr);
                                // An empty body parses to null, which saveRecommendList ignores. A
                                // malformed body or a nonzero result field parses to an empty
                                // list, which wipes the stored recommendations.
                                database.saveRecommendList(newList);
                                if (newList != null) {
                                    boolean needReloadTheme = false;
                                    // Icons are preloaded through Glide only in the equal-size
                                    // branch. There the loop keeps running after a difference is
                                    // found, so every icon is still requested.
                                    if (oldList == null || oldList.size() != newList.size()) {
                                        needReloadTheme = true;
                                    } else {
                                        for (NetThemeBean newTheme : newList) {
                                            Glide.with(AppApplication.getAppContext()).load(newTheme.icon).downloadOnly(500, 500);
                                            if (needReloadTheme) {
                                                continue;
                                            }

                                            // Membership is decided by the equality NetThemeBean
                                            // defines for contains.
                                            if (!oldList.contains(newTheme)) {
                                                needReloadTheme = true;
                                            }
                                        }
                                    }

                                    if (needReloadTheme) {
                                        ThemeSettings.getInstance().setShowHotPoint(true);
                                    }

                                    // Drops only the in-memory list, so the next getEmojiList
                                    // rebuilds from the rows just saved. The database is kept.
                                    resetCache(false);
                                }
                            } else {
                                StatsLogger.recordCode(12118);
                            }
                        }
                    }, 1);
                } catch (Exception ex) {}

                return null;
            }
        });
    }

    /**
     * Removes recommendations that already appear among the installed entries. It then moves the
     * first getRecommendHotCount items of what is left into the hot list. For example, with
     * remaining items a to e and a hot count of 2, it returns [[a, b], [c, d, e]]. A count at or
     * below zero leaves the hot list empty. A null oldList yields null.
     */
    private List<NetThemeBean>[] partitionRecommended(List<NetThemeBean> oldList, List<LocalThemeBean> locals) {
        RemojiProp config = RemojiProp.getInstance(AppApplication.getAppContext());

        List<NetThemeBean> hotList = new ArrayList<NetThemeBean>();
        List<NetThemeBean> newList = new ArrayList<NetThemeBean>();

        if (oldList == null) {
            return null;
        }

        for (NetThemeBean netItem : oldList) {
            if (locals.contains(netItem)) {
                continue;
            }
            newList.add(netItem);
        }

        if(!newList.isEmpty()) { // split into hot and remaining sub lists
            int hotItemCount = config.getRecommendHotCount();
            for(int i=0;i<hotItemCount;i++) {
                // This check stops removal when the hot count is larger than the number of
                // remaining items.
                if(!newList.isEmpty()) {
                    hotList.add(newList.remove(0));
                }
            }
        }

        return new List[] {hotList, newList};
    }

    /**
     * Builds the request body from the data type, the configured protocol range and whatever
     * ClientParams adds. A failure while filling it is swallowed, and the partly filled object is
     * still sent.
     */
    private String buildRequestJson() {
        JSONObject request = new JSONObject();
        RemojiProp prop = RemojiProp.getInstance(context);

        try {
            request.put("data_type", "emoji");
            request.put("min_protocol", prop.getMinEmojiVersion());
            request.put("max_protocol", prop.getMaxEmojiVersion());
            ClientParams.fillClientParams(request);
        } catch(Exception ex) {}

        return request.toString();
    }

    /**
     * Runs on a background thread, so the cache may still be set when this method returns. With
     * clearAll, clearRecords also deletes the stored URL row and the recommendation rows.
     */
    public void resetCache(final boolean clearAll) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                if(cachedList != null) {
                    cachedList.clear();
                    cachedList = null;
                }

                if(clearAll) {
                    database.clearRecords();
                }

                return null;
            }
        });
    }

    /**
     * Always true, so getEmojiList rebuilds on every call even when a cached list is still alive.
     */
    private boolean shouldFetchRemote() {
        return true;
    }

    /**
     * Builds the final order: hot recommendations first, then installed entries newest first, then
     * the remaining recommendations. When the total exceeds getRecommendMaxCount, the list is cut
     * to that size. Before cutting, the current package is moved into the last kept slot if it
     * would otherwise have been cut. For example, with a max of 6 and nine entries where the
     * current package sits at index 8, it moves to index 5 and the first six are returned.
     */
    public List<BaseThemeBean> getEmojiList() {
        boolean toFetch = false;
        WeakReference<List<BaseThemeBean>> ref = cachedList;
        List<BaseThemeBean> result = ref == null ? null : ref.get();

        // Fewer than three cached entries forces a rebuild regardless of shouldFetchRemote.
        if(result == null || result.size() < 3) {
            toFetch = true;
        } else if(shouldFetchRemote()) {
            toFetch = true;
        }

        if(toFetch) {
            List<BaseThemeBean> listOfAll = new ArrayList<BaseThemeBean>();
            List<LocalThemeBean> installedList = buildEmojiList();
            List<NetThemeBean>[] recommendThemes = loadRecommendLists(installedList);
            RemojiProp config = RemojiProp.getInstance(context);

            listOfAll.addAll(installedList);
            if (recommendThemes != null && recommendThemes.length > 0) {
                // Inserts the hot recommendations ahead of the installed entries. When
                // partitionRecommended does not return null, it returns exactly two lists.
                listOfAll.addAll(0, recommendThemes[0]);

                if (recommendThemes.length >= 2) {
                    listOfAll.addAll(recommendThemes[1]);
                }
            }

            int theOneMoreIndex = config.getRecommendMaxCount();
            if(listOfAll.size() > theOneMoreIndex) {
                ThemeSettings runtimeParam = ThemeSettings.getInstance();
                String activePackage = runtimeParam.getCurrentPackage();
                boolean moveToSeventh = false;
                int size = listOfAll.size();
                // A view over the entries that would be cut. The search runs only here, because a
                // current package already in the kept range needs no move.
                List<BaseThemeBean> laterItems = listOfAll.subList(theOneMoreIndex, size);
                for(int i=0,upperBound=laterItems.size();i<upperBound;i++) {
                    BaseThemeBean item = laterItems.get(i);
                    if(!moveToSeventh) { // has not been moved yet
                        if(item.packageName.equalsIgnoreCase(activePackage)) {
                            moveToSeventh = true;
                            // The removed item sits at or beyond theOneMoreIndex, so the kept
                            // entries do not shift. Inserting at theOneMoreIndex - 1 then pushes
                            // the old last kept entry out of range. break is required because the
                            // sublist view is invalid once listOfAll changes.
                            listOfAll.remove(item);
                            listOfAll.add(theOneMoreIndex -1, item);
                            break;
                        }
                    }
                }

                // cut off the rest
                laterItems = listOfAll.subList(0, theOneMoreIndex);
                // The returned list is a subList view backed by listOfAll, so changes made through
                // it write through to that list.
                result = laterItems;
                cachedList = new WeakReference<List<BaseThemeBean>>(laterItems);
            } else {
                result = listOfAll;
                cachedList = new WeakReference(listOfAll);
            }
        }

        // The local strong reference keeps the returned list alive until the caller holds it.
        return result;
    }

    /**
     * Tears down the singleton. It drops the cache and the instance, closes the shared database
     * (which also clears EmojiDatabase's own instance), and releases the theme source. A later
     * getInstance builds everything anew.
     */
    public void release() {
        if (cachedList != null) {
            cachedList.clear();
            cachedList = null;
        }

        if (instance != null) {
            instance = null;
        }

        if (database != null) {
            database.close();
        }

        if (remoteSource != null) {
            remoteSource.release();
        }

        // Requests a garbage collection so the dropped lists and objects can be reclaimed; the
        // runtime may ignore the request.
        System.gc();
    }
}
