/*
 * Assembles the list of themes offered for selection from three sources: installed theme packages
 * from ThemeManager, the built-in keyboard layouts declared in resource arrays, and the layout the
 * user has selected. Package themes are sorted with EmojiItemComparator and come first, and
 * layouts follow in resource order. The selected theme is then inserted or updated unless its id
 * equals the configured custom index. Duplicates, as judged by LocalThemeBean.equals, are dropped
 * last, keeping the first occurrence.
 */
package com.renvavan.emoji.input.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.LogUtils;
import com.renvavan.emoji.repository.theme.ThemeManager;
import com.renvavan.emoji.repository.theme.ThemePackage;
import com.renvavan.emoji.repository.sorting.EmojiItemComparator;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.LocalThemeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.toolkit.identity.util.PackageInfoUtils;

public final class RecommendThemeManager {
    private static final String tag = LogUtils.simpleNameOf("RecommendThemeManager", RecommendThemeManager.class);
    private static RecommendThemeManager instance;

    private ThemeManager store;

    private RecommendThemeManager() {
        store = new ThemeManager();
    }

    public static RecommendThemeManager getInstance() {
        if (instance == null) {
            synchronized (RecommendThemeManager.class) {
                if (instance == null) {
                    instance = new RecommendThemeManager();
                }
            }
        }
        return instance;
    }

    // Installed theme packages first, then the built-in layouts and the user's current theme
   public List<LocalThemeBean> getThemes() {
        List<LocalThemeBean> themeBeans = new ArrayList<>();

        // A null result skips package themes entirely. That null also decides below whether the
        // selected theme goes to the front of the list.
        List<ThemePackage> onTheme = store.getThemes(true);
        if (onTheme != null) {
            List<ThemePackage> sorts = new ArrayList<>();
            sorts.addAll(onTheme);
            List<LocalThemeBean> temp = new ArrayList<>();
            Set<String> disableThemes = AppPrefs.getThemeEnabledPackages(AppApplication.getAppContext());
            for (ThemePackage p : sorts) {
                LocalThemeBean bean = new LocalThemeBean();
                bean.themeId = p.themeId;
                bean.packageName = p.packageName;
                bean.label = p.label;
                bean.installTime = p.lastUpdated;
                // Packages listed in the set returned by getThemeEnabledPackages are marked
                // nowInstalled false, and all others true.
                bean.nowInstalled = disableThemes.contains(p.packageName) ? false : true;

                temp.add(bean);
            }

            // Only the package themes are sorted; layouts and the selected theme are placed after
            // sorting.
            Collections.sort(temp, new EmojiItemComparator());
            themeBeans.addAll(temp);
        }

        addLayoutThemes(themeBeans);
        LocalThemeBean customTheme = getCustomTheme();
        // Integer.valueOf throws NumberFormatException if this resource string is not a whole
        // number.
        int defaultThemeId = Integer.valueOf(ResourceUtils.getString(R.string.config_custom_keyboard_theme_index));
        if (defaultThemeId != customTheme.themeId) {
            if (!themeBeans.contains(customTheme)) {
                // Example: [pkgA, pkgB, layout1, layout2] becomes [pkgA, pkgB, selected, layout1,
                // layout2]. If no entry has a package name, nothing is inserted.
                if (onTheme != null && onTheme.size() > 0) {
                    // insert right after the last theme that has a package
                    for (int j = themeBeans.size() - 1; j >= 0; j--) {
                        BaseThemeBean themeBean = themeBeans.get(j);
                        if (!TextUtils.isEmpty(themeBean.packageName)) {
                            themeBeans.add(j + 1, customTheme);
                            break;
                        }
                    }
                } else {
                    // With no package themes, the selected theme leads the list.
                    themeBeans.add(0, customTheme);
                }
            } else {
                // When the selected theme already appears, that entry's package is recorded
                // through addThemeEnabledPackage and the entry is marked nowInstalled false.
                int index = themeBeans.indexOf(customTheme);
                if (index >= 0) {
                    BaseThemeBean preTheme = themeBeans.get(index);
                    if (preTheme != null && preTheme.nowInstalled) {
                        AppPrefs.addThemeEnabledPackage(preTheme.packageName);
                        preTheme.nowInstalled = false;
                    }
                }
            }
        }

        //make sure don't have two same items
        List<LocalThemeBean> distinctBeans = new ArrayList<>();
        // Keeps list order and the first of any equal entries.
        for (LocalThemeBean l : themeBeans) {
            if (!distinctBeans.contains(l)) {
                distinctBeans.add(l);
            }
        }
        return distinctBeans;
    }

    private LocalThemeBean getCustomTheme() {
        Context context = AppApplication.getAppContext();
        String defaultThemeId = context.getString(R.string.config_default_keyboard_theme_index);
        // Reads the selected layout id, stored as a string, from the default shared preferences
        // and falls back to config_default_keyboard_theme_index; a non-numeric value throws
        // NumberFormatException. No package name is set, so the insertion loop in getThemes skips
        // this bean.
        int themeId = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_keyboard_layout_20110916", defaultThemeId));

        LocalThemeBean customTheme = new LocalThemeBean();
        customTheme.nowInstalled = false;
        //Set user's custom theme name
        customTheme.label = AppPrefs.getString(context, "used_theme_name", "Default");
        customTheme.themeId = themeId;
        return customTheme;
    }

    // Adds the built-in keyboard layouts as themes, skipping the custom theme index
    private void addLayoutThemes(List<LocalThemeBean> themes) {
        String[] themeIds = ResourceUtils.getStringArray(R.array.keyboard_layout_modes_values);
        String[] labels = ResourceUtils.getStringArray(R.array.keyboard_layout_modes);
        int defaultThemeId = Integer.valueOf(ResourceUtils.getString(R.string.config_custom_keyboard_theme_index));

        if (themeIds != null && labels != null) {
            TypedArray t = null;
            Context context = AppApplication.getAppContext();
            Resources res = context.getResources();
            try {
                t = res.obtainTypedArray(R.array.keyboard_theme_preview);
                // Every layout takes the app's own install time as its installTime.
                long installTime = PackageInfoUtils.getInstallTime(context, context.getPackageName());
                // Ids, labels and preview resources are parallel arrays read only up to the
                // shortest. For example, 6 ids, 6 labels and 5 previews yield at most 5 layouts.
                int size = Math.min(Math.min(themeIds.length, labels.length), t.length());
                for (int i = 0; i < size; i++) {
                    // The entry whose id equals the custom index is left out, and getThemes
                    // likewise never inserts a selected theme with that id.
                    if (defaultThemeId == Integer.valueOf(themeIds[i])) {
                        continue;
                    }

                    LocalThemeBean localThemeBean = new LocalThemeBean();
                    localThemeBean.themeId = Integer.valueOf(themeIds[i]);
                    localThemeBean.label = labels[i];
                    localThemeBean.localeResId = t.getResourceId(i, 0);
                    localThemeBean.installTime = installTime;
                    localThemeBean.nowInstalled = false;
                    themes.add(localThemeBean);
                }
            } finally {
                if (t != null) {
                    // Recycled in finally, so the TypedArray is released even if parsing an id
                    // throws.
                    t.recycle();
                }
            }
        }
    }
}
