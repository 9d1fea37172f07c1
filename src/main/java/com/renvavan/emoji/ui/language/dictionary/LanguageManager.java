/*
 * Keeps the keyboard's language list and each language's dictionary state in default
 * SharedPreferences. It stores an encoded map from locale to an integer state, plus an encoded
 * list of language beans. A singleton reads these together with the subtype XML, the enabled
 * system subtypes and the MultiLanguageCache dictionary list, and most public methods do that work
 * on a background thread through Task.callInBackground. loadLanguageLists merges the sources into
 * enabled and remaining languages, and beans that need a dictionary are passed to DictManager.
 * syncDictionaryVersions also registers a progress listener that posts a notification, and release
 * clears the cache, that listener and the singleton.
 */
package com.renvavan.emoji.ui.language.dictionary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.RemoteViews;

import bolts.Task;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.NotificationUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.common.config.MultiLanguageCache;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SubtypeManager;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.input.helper.InputMethodStore;
import com.renvavan.emoji.input.helper.LanguageCodec;
import com.renvavan.emoji.input.helper.LocaleHelper;
import com.renvavan.emoji.input.helper.ThemeHelper;
import com.renvavan.emoji.ui.home.comparator.ThemeComparator;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.renvavan.emoji.ui.theme.EnableDictBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.d.identity.network.NetworkStatus;
import org.greenrobot.eventbus.EventBus;
import org.welmero.NeptuneBootstrap;

/**
 * Instance-synchronized methods (loadLanguageLists, the two-argument findDictionary,
 * updateLanguageStates, updateBeanState) exclude each other, and the background tasks here call
 * into them.
 */
public class LanguageManager {

    /**
     * Set lazily and set back to null by release(), so the next getInstance builds a fresh manager
     * and initializes SubtypeManager again.
     */
    private static LanguageManager instance;
    private LanguageManager() {
        initService();
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * constructing an instance.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the singleton if none exists, without taking the class lock and without returning
     * it.
     */
    public static void ensureInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
    }

    private void initService() {
        try {
            // Any exception from subtype initialization is swallowed, so construction never
            // throws.
            SubtypeManager.init(AppApplication.getAppContext());
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Acts only when auto-select is on and the saved version equals 94, and picks a downloadable
     * dictionary for the device locale. With forceRefresh true, auto-select is not cleared up
     * front and enabled subtypes are not consulted, so the full normalized locale name is used for
     * matching.
     */
    public void refreshSelectedLocale(boolean forceRefresh) {
        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() {
                Context context = AppApplication.getAppContext();
                Long version = NeptuneBootstrap.getSavedVersion(context);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean disableList = SettingsPrefs.isAutoSelectLanguage(sharedPreferences);
                if (disableList && version == 94) {
                    String display = InputMethodStore.normalizeLanguage(LocaleHelper.currentLocaleName());
                    // A locale whose dictionary ships with the app needs no download, so the task
                    // ends and auto-select stays on.
                    if (DictFileUtils.hasBuiltInDict(display)) {
                        return null;
                    }
                    // Passing true makes MultiLanguageCache reload its list before the lookup.
                    EnableDictBean enableDictBean = findDictionary(display, true);
                    String selectedLanguage = display;
                    // Offline, nothing changes and auto-select stays on, so a later call can try
                    // again.
                    if (NetworkStatus.isConnected(context)) {
                        if (!forceRefresh) {
                            SettingsPrefs.setAutoSelectLanguage(sharedPreferences, false);
                            SubtypeManager.init(context);
                            List<InputMethodSubtype> subtypes = SubtypeManager.getInstance().getEnabledSubtypes(true);
                            if (subtypes != null) {
                                for (InputMethodSubtype subtype : subtypes) {
                                    // Takes the first enabled subtype whose locale is a prefix of
                                    // the device name. For example, a display of "pt_br" with an
                                    // enabled "pt" subtype selects "pt".
                                    if (display.startsWith(subtype.getLocale())) {
                                        selectedLanguage = subtype.getLocale();
                                        break;
                                    }
                                }
                            }
                        }

                        InputMethodBean selectedInputMethod = null;
                        // A bean is queued only if the dictionary list has an entry for the device
                        // locale and the subtype XML has a bean whose locale equals the selected
                        // language, ignoring case.
                        if (enableDictBean != null) {
                            List<InputMethodBean> dictBeans = InputMethodStore.loadSubtypesFromXml();
                            for (InputMethodBean dictBean : dictBeans) {
                                if (!dictBean.locale.equalsIgnoreCase(selectedLanguage)) {
                                    continue;
                                }

                                selectedInputMethod = dictBean;
                                break;
                            }

                            if (selectedInputMethod != null) {
                                // On the forceRefresh path this is the only place auto-select is
                                // turned off, so it stays on until a download has actually been
                                // queued.
                                SettingsPrefs.setAutoSelectLanguage(sharedPreferences, false);
                                DictManager.getInstance().addBeans(false, selectedInputMethod);
                            }
                        }
                    }
                }

                return null;
            }
        });
    }


    /**
     * Converts each subtype to a bean and logs one event per locale. It stores the beans both in
     * the enabled-subtype store and as the encoded languages preference, then hands the subtypes
     * to SubtypeManager. A null list does nothing.
     */
    private void saveSubtypes(List<InputMethodSubtype> subtypes) {
        if (subtypes == null) {
            return;
        }

        Context context = AppApplication.getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        InputMethodBean[] inputMethodBeans = new InputMethodBean[subtypes.size()];
        for (int index = 0, count = inputMethodBeans.length; index < count; index++) {
            inputMethodBeans[index] = new InputMethodBean(subtypes.get(index));
            Bundle bundle = new Bundle();
            bundle.putString("name_s", inputMethodBeans[index].locale);
            bundle.putString("from_source_s", "language");
            EventLogger.sendEvent(67243125, bundle);
        }

        // saveBeans runs in the background, so the enabled-subtype store may be updated after this
        // method has already returned.
        saveBeans(inputMethodBeans);

        String languages = LanguageCodec.encodeBeans(inputMethodBeans);
        SettingsPrefs.setLanguages(sharedPreferences, languages);

        try {
            SubtypeManager subtypeManager = SubtypeManager.getInstance();
            InputMethodSubtype[] inputMethodSubtypes = new InputMethodSubtype[subtypes.size()];
            subtypes.toArray(inputMethodSubtypes);

            // setSubtypes comes before reload, and reload rereads the preferences written just
            // above.
            subtypeManager.setSubtypes(inputMethodSubtypes);

            subtypeManager.reload(sharedPreferences);

            TagHolder tagHolder = new TagHolder(4, 2);
            // The TagHolder event on the default EventBus lets subscribers refresh. Exceptions in
            // this block are ignored, so the preferences can be saved even when this step fails.
            EventBus.getDefault().post(tagHolder);
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * With a non-null system subtype list, the list is saved, and en_us is appended first if any
     * subtype matches an enabled XML bean. With null, the device locale name picks the first
     * enabled XML bean it contains, and that bean is saved together with the default subtype.
     */
    private void loadSystemSubtypes() {
        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() {
                List<InputMethodBean> inputMethodBeans = InputMethodStore.loadSubtypesFromXml();
                SubtypeManager subtypeManager = SubtypeManager.getInstance();
                List<InputMethodSubtype> subtypes = subtypeManager.getEnabledSubtypes(true);
                boolean forceToAdd = false;
                // A non-null but empty list also takes this branch and is saved unchanged, since
                // nothing can match.
                if (subtypes != null) {
                    for (InputMethodBean inputMethodBean : inputMethodBeans) {
                        for (InputMethodSubtype inputMethodSubtype : subtypes) {
                            // The match ignores case, so an enabled XML bean "fr" and a system
                            // subtype "FR" set forceToAdd. The outer loop stops at the first
                            // match.
                            if (inputMethodBean.enabled && inputMethodSubtype.getLocale().equalsIgnoreCase(inputMethodBean.locale)) {
                                forceToAdd = true;
                                break;
                            }
                        }

                        if (forceToAdd) {
                            break;
                        }
                    }

                    // A supported language is enabled, so make sure en_us is enabled as well
                    if (forceToAdd) {
                        boolean containsEnUS = false;
                        for (InputMethodSubtype inputMethodSubtype : subtypes) {
                            if (inputMethodSubtype.getLocale().equalsIgnoreCase("en_us")) {
                                containsEnUS = true;
                                break;
                            }
                        }

                        if (!containsEnUS) {
                            // The default subtype is added after the system's own subtypes, so it
                            // ends up last in the saved order.
                            subtypes.add(InputMethodStore.getDefaultSubtype());
                        }
                    }

                    saveSubtypes(subtypes);

                    return null;
                }

                // Reached only when the system returned null for the enabled subtypes.
                String currentDisplay = LocaleHelper.currentLocaleName();
                for (InputMethodBean inputMethodBean : inputMethodBeans) {
                    if (!inputMethodBean.enabled) {
                        continue;
                    }

                    // This is a substring test, so a bean locale "es" also matches a name such as
                    // "es_419". Only the first enabled match is saved, and if nothing matches
                    // nothing is saved.
                    if (currentDisplay.contains(inputMethodBean.locale)) {
                        InputMethodSubtype inputMethodSubtype = LanguageCodec.createSubtype(inputMethodBean.locale, inputMethodBean.mode, inputMethodBean.extraValue);
                        saveSubtypes(Arrays.asList(InputMethodStore.getDefaultSubtype(), inputMethodSubtype));
                        break;
                    }
                }

                return null;
            }
        });
    }

    /**
     * Runs only for saved versions below 47. For each locale stored with state 2, it copies
     * main_<locale>.dict from the language directory into the locale directory. It skips en_us,
     * en, zh and any locale whose destination file already exists.
     */
    public void downloadDictionaries() {
        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() {
                Context context = AppApplication.getAppContext();
                Long version = NeptuneBootstrap.getSavedVersion(context);
                if (version < 47) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    Map<String, Integer> languageMaps = LanguageCodec.decodeStates(SettingsPrefs.getDictStates(sharedPreferences));
                    Set<Map.Entry<String, Integer>> entries = languageMaps.entrySet();
                    for (Map.Entry<String, Integer> entry : entries) {
                        int state = entry.getValue();
                        if (state == 2) {
                            // Lowercased before both the skip check and the file names, so a
                            // stored "PT_BR" is looked up as main_pt_br.dict.
                            String locale = entry.getKey().toLowerCase();
                            if (locale.equals("en_us") || locale.equals("en") || locale.equals("zh")) {
                                continue;
                            }

                            File localeDir = DictFileUtils.getLocaleDir(locale);
                            File destination = new File(localeDir, "main_" + locale + ".dict");
                            if (destination.exists()) {
                                continue;
                            }

                            File tempDir = DictFileUtils.getLanguageDir(locale);
                            // A null language directory means there is nothing to copy from, so
                            // that locale is skipped.
                            if (tempDir != null) {
                                File source = new File(tempDir, "main_" + locale + ".dict");
                                try {
                                    FileUtils.copyFile(source, destination);

                                    // Only these five variants get a preparation step, after which
                                    // their <locale>_emoji.dict in the source directory is
                                    // deleted. Other locales only get the copy.
                                    switch (locale) {
                                        case "es":
                                            DictFileUtils.prepareSpanishDict(context);
                                            FileUtils.deleteQuietly(new File(tempDir, "es_emoji.dict"));
                                            break;
                                        case "es_419":
                                            DictFileUtils.prepareEs419Dict(context);
                                            FileUtils.deleteQuietly(new File(tempDir, "es_419_emoji.dict"));
                                            break;
                                        case "es_us":
                                            DictFileUtils.prepareEsUsDict(context);
                                            FileUtils.deleteQuietly(new File(tempDir, "es_us_emoji.dict"));
                                            break;
                                        case "pt_br":
                                            DictFileUtils.preparePtBrDict(context);
                                            FileUtils.deleteQuietly(new File(tempDir, "pt_br_emoji.dict"));
                                            break;
                                        case "pt_pt":
                                            DictFileUtils.preparePtPtDict(context);
                                            FileUtils.deleteQuietly(new File(tempDir, "pt_pt_emoji.dict"));
                                            break;
                                    }
                                }
                                catch (Exception ex) {

                                }
                            }
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * Searches the enabled list first, then the remaining list, comparing Locale.toString()
     * without case. Each call rebuilds both lists through loadLanguageLists, and it returns null
     * when nothing matches.
     */
    public InputMethodBean findBeanByLocale(Locale locale) {
        List<InputMethodBean>[] multiLanguages = loadLanguageLists();
        for (List<InputMethodBean> languages : multiLanguages) {
            for (InputMethodBean inputMethodBean : languages) {
                if (inputMethodBean.locale.equalsIgnoreCase(locale.toString())) {
                    return inputMethodBean;
                }

            }
        }

        return null;
    }

    /**
     * The public lookup uses the cached dictionary list without forcing a reload.
     */
    public EnableDictBean findDictionary(String locale) {
        return findDictionary(locale, false);
    }

    /**
     * Returns the first cached entry whose language equals the locale, ignoring case. Its enabled
     * flag is set from the stored states: 2 or 3 means true, any other stored value means false,
     * and a locale absent from the map keeps its flag. The flag is written on the cached entry
     * itself. Returns null when there is no list, no match, or an exception.
     */
    private synchronized EnableDictBean findDictionary(String locale, boolean forceReload)
    {
        Context context = AppApplication.getAppContext();
        List<EnableDictBean> languages = getDictionaryList(forceReload);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, Integer> languageMaps = LanguageCodec.decodeStates(SettingsPrefs.getDictStates(sharedPreferences));
        if (languages != null) {
            try {
                for (EnableDictBean language : languages) {
                    if (!language.language.equalsIgnoreCase(locale)) {
                        continue;
                    }

                    // For example, a stored map {"fr":3} marks "fr" enabled, and {"fr":1} marks it
                    // disabled.
                    if (languageMaps != null && !languageMaps.isEmpty()) {
                        if (languageMaps.containsKey(language.language)) {
                            int state = languageMaps.get(language.language);
                            if (languageMaps.containsKey(language.language) && (state == 2 || state == 3)) {
                                language.enabled = true;
                            }
                            else {
                                language.enabled = false;
                            }
                        }
                    }

                    return language;
                }
            }
            catch (Exception ex) {
                return null;
            }
        }

        return null;
    }

    /**
     * forceReload is passed through to MultiLanguageCache.getInstance, which decides whether to
     * reload.
     */
    private List<EnableDictBean> getDictionaryList(boolean forceReload) {
        MultiLanguageCache languageCache = MultiLanguageCache.getInstance(forceReload);
        return languageCache.getLanguages();
    }

    public void refreshLanguageState() {
        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() {
                Context context = AppApplication.getAppContext();
                long lastRefreshFailedTime = AppPrefs.getLong(context, "pre_key_pre_reload_failed_language_time", 0);
                // Skips the run if the last attempt lies within getRefreshFailLimit hours; a limit
                // of 6 gives 21,600,000 ms. Math.abs also counts a timestamp ahead of the current
                // clock by its distance.
                if (Math.abs(System.currentTimeMillis() - lastRefreshFailedTime) < CloudDictProp.getInstance(context).getRefreshFailLimit() * 60 * 60 * 1000) {
                    return null;
                }

                if (!NetworkStatus.isNetworkAvailable(context)) {
                    return null;
                }

                // The timestamp is written before any work, so it throttles runs that succeed as
                // well as runs that fail.
                AppPrefs.putLong(context, "pre_key_pre_reload_failed_language_time", System.currentTimeMillis());

                // Only on API 24 and above, and only on the first run, since the flag defaults to
                // true and is then cleared. Enabled-language beans are promoted to state 1 and
                // queued for DictManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    boolean openOrCloseFirst = AppPrefs.getBoolean(context, "pre_key_first_tune_up_state", true);
                    if (openOrCloseFirst) {
                        AppPrefs.putBoolean(context, "pre_key_first_tune_up_state", false);
                        List<InputMethodBean> systemLanguageList = loadLanguageLists()[0];

                        List<InputMethodBean> upgradeBeans = new ArrayList<>();
                        for (InputMethodBean inputMethodBean : systemLanguageList) {
                            // Because && binds tighter than ||, this reads as state 1, or state 0
                            // with a dictionary entry found after a forced reload. A bean in state
                            // 2, for example, is never queued.
                            if (inputMethodBean.state == 1 || inputMethodBean.state == 0
                                    && findDictionary(inputMethodBean.locale, true) != null) {
                                inputMethodBean.state = 1;
                                upgradeBeans.add(inputMethodBean);
                            }
                        }

                        if (!upgradeBeans.isEmpty()) {
                            DictManager.getInstance().addBeanList(false, upgradeBeans);
                        }
                    }
                }

                // After that, on every API level, each locale stored with state 1 is looked up
                // again and queued.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                Map<String, Integer> dictStateMap = LanguageCodec.decodeStates(SettingsPrefs.getDictStates(sharedPreferences));
                if (dictStateMap != null) {
                    List<InputMethodBean> upgradeBeans = new ArrayList<>();
                    Set<String> locales = dictStateMap.keySet();
                    for (String locale : locales) {
                        int state = dictStateMap.get(locale);
                        if (state == 1) {
                            upgradeBeans.add(findBeanByLocale(new Locale(locale)));
                        }
                    }

                    if (!upgradeBeans.isEmpty()) {
                        DictManager.getInstance().addBeanList(false, upgradeBeans);
                    }
                }

                return null;
            }
        });
    }

    /**
     * Resets state 1 to 0 on the given subtype beans, which changes the caller's objects. It then
     * saves allLanguages as the languages preference, encodes states from both lists and reloads
     * SubtypeManager, ignoring any exception from the reload.
     */
    public synchronized void updateLanguageStates(List<InputMethodBean> allLanguages, List<InputMethodBean> subtypes) {
        for (InputMethodBean inputMethodBean : subtypes) {
            if (inputMethodBean.state == 1) {
                inputMethodBean.state = 0;
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
        persistBeans(allLanguages);

        String languages = LanguageCodec.encodeStates(allLanguages, subtypes);
        SettingsPrefs.setDictStates(sharedPreferences, languages);

        try {
            SubtypeManager.getInstance().reload(sharedPreferences);
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Writes the same encoded languages preference as saveSubtypes, but without updating the
     * enabled-subtype store or logging events.
     */
    private void persistBeans(List<InputMethodBean> inputMethodBeans) {
        Context context = AppApplication.getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        InputMethodBean[] beans = new InputMethodBean[inputMethodBeans.size()];
        inputMethodBeans.toArray(beans);

        String languages = LanguageCodec.encodeBeans(beans);
        SettingsPrefs.setLanguages(sharedPreferences, languages);
    }


    private void initLanguagesOnce() {
        Context context = AppApplication.getAppContext();
        boolean isInitialized = AppPrefs.hasInitInputMethod(context);
        if (!isInitialized) {
            // The flag is set before the version check, so when the version is not 94 the subtype
            // seeding is not retried on later calls.
            AppPrefs.setInitInputMethod(context);
            LanguageManager languageManager = LanguageManager.getInstance();
            Long version = NeptuneBootstrap.getSavedVersion(context);
            if (version == 94) {
                languageManager.loadSystemSubtypes();
            }
        }
    }

    /**
     * Returns the languages of the enabled subtypes at index 0 and the remaining languages at index 1.
     */
    public synchronized List<InputMethodBean>[] loadLanguageLists() {
        // allLanguages starts as every XML bean sorted by ThemeComparator, and systemLanguages is
        // built from the enabled system subtypes.
        List<InputMethodBean> allLanguages = new ArrayList<>();
        List<InputMethodBean> systemLanguages = new ArrayList<>();

        // initLanguagesOnce may start loadSystemSubtypes in the background, so subtypes it saves
        // may not show up in this call's result.
        initLanguagesOnce();

        Context context = AppApplication.getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String languages = SettingsPrefs.getDictStates(sharedPreferences);
        Map<String, Integer> languageMaps = LanguageCodec.decodeStates(languages);
        List<InputMethodBean> inputMethodBeans = InputMethodStore.loadSubtypesFromXml();
        Collections.sort(inputMethodBeans, new ThemeComparator());

        // The stored state is applied first, and a bundled dictionary then overrides it. For
        // example, "en" stored as 4 with a bundled dictionary ends with state 2.
        for (InputMethodBean inputMethodBean : inputMethodBeans) {
            if (!languageMaps.isEmpty() && languageMaps.containsKey(inputMethodBean.locale)) {
                inputMethodBean.state = languageMaps.get(inputMethodBean.locale);
            }

            if (DictFileUtils.hasBuiltInDict(inputMethodBean.locale)) {
                inputMethodBean.state = 2;
            }

            allLanguages.add(inputMethodBean);
        }


        com.renvavan.emoji.input.SubtypeManager.init(context);
        List<InputMethodSubtype> systemSubtypes = SubtypeManager.getInstance().getEnabledSubtypes(true);
        for (InputMethodSubtype subtype : systemSubtypes) {
            // Starts at state 0 using the subtype's extra value, locale and mode.
            InputMethodBean language = new InputMethodBean(0, subtype.getExtraValue(), subtype.getLocale(), subtype.getMode());
            if (!languageMaps.isEmpty() && languageMaps.containsKey(language.locale)) {
                language.state = languageMaps.get(language.locale);
                // A stored state of 0 becomes 1 when the dictionary list has an entry for the
                // locale.
                if (language.state == 0 && findDictionary(subtype.getLocale()) != null) {
                    language.state = 1;
                }
            }

            if (DictFileUtils.hasBuiltInDict(language.locale)) {
                language.state = 2;
            }

            // Removes the first equal bean from the remaining list, so an enabled language is not
            // listed twice.
            int index = allLanguages.indexOf(language);
            if (index > -1) {
                allLanguages.remove(index);
            }

            boolean include = false;
            // A later subtype with the same locale and mode, ignoring case, is merged into the
            // earlier entry, which takes the later state and label.
            for (InputMethodBean lang : systemLanguages) {
                if (lang.locale.equalsIgnoreCase(language.locale) && lang.mode.equalsIgnoreCase(language.mode)) {
                    include = true;
                    lang.state = language.state;
                    lang.label = language.label;
                    break;
                }
            }

            if (!include) {
                // This promotion also covers locales that have no stored state at all.
                if (language.state == 0 && findDictionary(subtype.getLocale()) != null) {
                    language.state = 1;
                }
                systemLanguages.add(language);
            }
        }

        languageMaps.clear();

        // Index 0 holds the enabled languages and index 1 the remaining ones, built as a raw array
        // of lists.
        return new List[] { systemLanguages, allLanguages };
    }

    /**
     * Adds each bean to the enabled-subtype store on a background thread, in argument order.
     */
    public void saveBeans(final InputMethodBean... beans) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                for (InputMethodBean bean : beans) {
                    InputMethodStore.addEnabledSubtype(bean);
                }

                return null;
            }
        });
    }

    /**
     * Reads, changes and rewrites the whole state map for one locale. An empty encoding is not
     * written, which leaves the previous preference in place.
     */
    public synchronized void updateBeanState(InputMethodBean inputMethodBean) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
        String dictStates = SettingsPrefs.getDictStates(PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()));

        Map<String, Integer> dictStateMap = LanguageCodec.decodeStates(dictStates);
        dictStateMap.put(inputMethodBean.locale, inputMethodBean.state);

        String newDictStates = LanguageCodec.encodeStateMap(dictStateMap);

        if (!TextUtils.isEmpty(newDictStates)) {
            SettingsPrefs.setDictStates(sharedPreferences, newDictStates);
        }
    }

    /**
     * For each enabled language, compares the version stored in AppPrefs with the version in the
     * cached dictionary list, and skips the language unless both are non-empty. A stored version
     * of 0 or 4 queues it as new with state 4. Otherwise it is queued as an update with state 3
     * when the list version is greater and the stored state is 1, 2 or 3.
     */
    public void syncDictionaryVersions() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                Context context = AppApplication.getAppContext();
                Map<String, String> dictionaryVersionMap = InputMethodStore.toSubtypeMap(AppPrefs.getEnableDictListVersions(context));
                if (dictionaryVersionMap != null) {
                    Map<String, Integer> dictStateMap = LanguageCodec.decodeStates(SettingsPrefs.getDictStates(PreferenceManager.getDefaultSharedPreferences(context)));

                    List<InputMethodBean> languages = loadLanguageLists()[0];
                    List<InputMethodBean> updates = new ArrayList<>();
                    List<InputMethodBean> newLanguages = new ArrayList<>();
                    for (InputMethodBean language : languages) {
                        String newDictionaryVersion = dictionaryVersionMap.get(language.locale);
                        String dictionaryVersion = findDictionaryPath(language.locale);
                        if (!TextUtils.isEmpty(newDictionaryVersion) && !TextUtils.isEmpty(dictionaryVersion)) {
                            int newVersion = Integer.valueOf(newDictionaryVersion);
                            int oldVersion = Integer.valueOf(dictionaryVersion);
                            if (newVersion == 0 || newVersion == 4) {
                                language.setState(4);
                                newLanguages.add(language);
                            }
                            else {
                                int dictState = 0;
                                if (dictStateMap.containsKey(language.locale)) {
                                    dictState = dictStateMap.get(language.locale);
                                }

                                // For example, a stored "5", a list "7" and a state of 2 give
                                // state 3 and an update.
                                boolean updateState = oldVersion > newVersion;
                                if (updateState && (dictState == 2 || dictState == 1 || dictState == 3)) {
                                    language.setState(3);
                                    updates.add(language);
                                }
                            }
                        }
                    }

                    // Called even when both lists are empty, in which case the callee returns at
                    // once.
                    notifyDictionaryUpdate(updates, newLanguages);
                }

                return null;
            }
        });
    }

    /**
     * The listener is set before addBeanList so a progress callback with state 0 shows the
     * notification. It replaces any existing listener on the shared DictManager and stays until
     * release.
     */
    private void notifyDictionaryUpdate(final List<InputMethodBean> updates, final List<InputMethodBean> newDicts) {
        if (updates.isEmpty() && newDicts.isEmpty()) {
            return;
        }

        // Updates go first, then new dictionaries, all in one batch for DictManager.
        ArrayList<InputMethodBean> allDicts = new ArrayList<>(updates.size() + newDicts.size());
        allDicts.addAll(updates);
        allDicts.addAll(newDicts);

        DictManager dictManager = DictManager.getInstance();
        dictManager.setProgressListener(new DictManager.ProgressListener() {
            @Override
            public void onProgress(int successSize, int state) {
                if (state == 0) {
                    showUpdateNotification(updates, newDicts);
                }
            }
        });

        dictManager.addBeanList(false, allDicts);
    }

    private void showUpdateNotification(List<InputMethodBean> updates, List<InputMethodBean> addItems) {
        Context context = AppApplication.getAppContext();
        Resources resources = context.getResources();
        Intent cancelIntent = new Intent();
        String dismiss = resources.getString(R.string.i_know);
        String title = "";
        // Exactly one new dictionary and no updates gives the add title with its label, and
        // exactly one update and nothing new gives the update title. Anything else uses the count,
        // so 2 updates plus 1 new shows 3.
        if (updates.isEmpty() && addItems.size() == 1) {
            title = resources.getString(R.string.dict_add_notification_title, addItems.get(0).label);
        }
        else if (addItems.isEmpty() && updates.size() == 1) {
            title = resources.getString(R.string.dict_update_notification_title, updates.get(0).label);
        }
        else {
            title = resources.getString(R.string.dict_update_size_notification_title, addItems.size() + updates.size());
        }
        // The broadcast has an empty intent restricted to this package. FLAG_IMMUTABLE is required
        // for PendingIntents from API 31 on.
        PendingIntent piDismiss = PendingIntent.getBroadcast(context, 0, cancelIntent.setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.lemon_notification_small_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_keyboard));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dict_notification_layout);

        ThemeHelper.ThemeTextStyle textStyle = ThemeHelper.getNotificationTextStyle(context);
        // Without a theme text style, the layout's own colors and sizes are kept.
        if (textStyle != null) {
            remoteViews.setTextColor(R.id.rl_notification_title, textStyle.textColor);
            remoteViews.setTextColor(R.id.rl_notification_but, textStyle.textColor);
            if (DeviceUtils.needsTextSizeFix()) {
                float textSize = textStyle.textSize;
                // The button text is 90% of the title size in pixels, so a 40px title gives a 36px
                // button.
                remoteViews.setTextViewTextSize(R.id.rl_notification_but, TypedValue.COMPLEX_UNIT_PX, 0.9f * textSize);
                remoteViews.setTextViewTextSize(R.id.rl_notification_title, TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        builder.setContent(remoteViews);

        remoteViews.setTextViewText(R.id.rl_notification_but, dismiss);
        remoteViews.setTextViewText(R.id.rl_notification_title, title);

        builder.setContentIntent(piDismiss);

        Notification notification = builder.build();
        // Silent, removed when tapped, and posted under a fixed id, so a later notification from
        // here replaces an earlier one.
        notification.sound = null;
        notification.vibrate = null;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationUtils.notifySafely(notificationManager, 352, notification);
    }

    /**
     * Despite its name, returns the version string of the first cached entry whose language
     * matches exactly, with case. Returns null for an empty locale or when there is no entry.
     */
    private String findDictionaryPath(String locale) {
        if (!TextUtils.isEmpty(locale)) {
            for (EnableDictBean enableDictBean : getDictionaryList(false)) {
                if (enableDictBean.language.equals(locale)) {
                    return enableDictBean.version;
                }
            }
        }

        return null;
    }

    /**
     * Clears the cache and drops the DictManager listener before resetting the singleton, so a
     * pending update notification is no longer shown.
     */
    public void release() {
        MultiLanguageCache languageCache = MultiLanguageCache.getInstance(false);
        languageCache.clear();
        DictManager.getInstance().setProgressListener(null);
        instance = null;
    }
}
