/*
 * Finds installed packages that declare an activity for the SUPPORT_PDK_THEME_THEME action and
 * keeps those that pass a version-range check and a signature check as ThemePackage entries. It
 * works like the emoji theme scan, but its bounds come from RthemeProp, its theme id comes from
 * PDK_THEME_THEME_ID and its context comes from AppApplication. getThemes(true) rescans before
 * returning; getThemes(false) returns the last scan's result, which is empty before the first
 * rescan.
 */
package com.renvavan.emoji.repository.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.RthemeProp;
import com.renvavan.emoji.input.helper.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.toolkit.identity.util.HashUtils;
import org.toolkit.identity.util.PackageInfoUtils;

/**
 * Finds installed keyboard theme packages.
 */
public class ThemeManager {
    /**
     * TAG
     */
    private static final String TAG = LogUtils.simpleNameOf("ThemePackagerManager", ThemeManager.class);

    /**
     * theme packages
     */
    private ArrayList<ThemePackage> themes = new ArrayList<ThemePackage>();

    /**
     * context
     */
    private Context context;

    private Resources resources;

    /**
     * Accepted range for the version a theme declares; isSupported treats a maxVersion of -1 as no
     * upper bound.
     */
    private int minVersion;
    private int maxVersion;

    /**
     * constructor
     *
     */
    public ThemeManager() {
        // The context comes from AppApplication rather than from a caller, so the manager can be
        // created with no arguments.
        this.context = AppApplication.getAppContext();
        this.resources = this.context.getResources();
        final RthemeProp prop = RthemeProp.getInstance(context);
        this.minVersion = prop.getMinThemeVersion();
        this.maxVersion = prop.getMaxThemeVersion();
    }

    /**
     * get themes
     *
     * @param isreload is reload
     * @return themes
     */
    public List<ThemePackage> getThemes(boolean isreload) {
        // The list is rebuilt only on request; passing false returns the list as the last load
        // left it.
        if (isreload) {
            this.loadThemes();
        }
        // The read-only wrapper is backed by the live list, so a later load changes what earlier
        // callers hold.
        return Collections.unmodifiableList(this.themes);
    }

    private void loadThemes() {
        // Clearing first drops uninstalled themes and keeps repeated loads from adding duplicates.
        themes.clear();
        // The bounds are re-read so that the current RthemeProp values apply to this scan.
        final RthemeProp prop = RthemeProp.getInstance(context);
        this.minVersion = prop.getMinThemeVersion();
        this.maxVersion = prop.getMaxThemeVersion();
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent("SUPPORT_PDK_THEME_THEME");

        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
        if (resolveList != null) {
            for (int i = 0, size = resolveList.size(); i < size; i++) {
                String packageName = resolveList.get(i).activityInfo.packageName;
                try {
                    // Both lookups throw NameNotFoundException if the package was removed after
                    // the query, and the outer catch then skips that package.
                    ApplicationInfo aInfo = pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
                    // Theme must have same signature with theme plugin.
                    PackageInfo pInfo = pm.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);

                    if (isSupported(packageName, aInfo, pInfo)) {
                        final ThemePackage PackageInfo = new ThemePackage(packageName);
                        // A failure while reading the id, label or update time skips only this
                        // package. A missing PDK_THEME_THEME_ID yields 0 from Bundle.getInt
                        // instead of an error.
                        try {
                            Bundle metadata = aInfo.metaData;
                            PackageInfo.themeId = metadata
                                    .getInt("PDK_THEME_THEME_ID");
                            PackageInfo.label = pm.getApplicationLabel(aInfo)
                                    .toString();
                            PackageInfo.lastUpdated =
                                    PackageInfoUtils.getLastUpdateTime(this.context, packageName);
                            this.themes.add(PackageInfo);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
        }
    }

    /**
     * Passes a package only when its metadata declares SUPPORT_PDK_THEME_THEME with a version
     * inside [minVersion, maxVersion] and its first signature, if any, hashes to the expected hex
     * digest. Example: with minVersion 3 and maxVersion 6, a declared 3 or 6 passes, while 2 or 7
     * fails.
     */
    private boolean isSupported(String packageName, ApplicationInfo aInfo,
            PackageInfo pInfo) {
        Bundle metaData = aInfo.metaData;
        if (metaData == null) {
            return false;
        }

        // The default of -1 stands for an absent or non-int key and causes rejection just below.
        int requiredMinVersion = metaData.getInt(
                "SUPPORT_PDK_THEME_THEME", -1);

        if (requiredMinVersion == -1) {
            return false;
        }

        // check if can support minimum version required by keyboard
        if (requiredMinVersion < minVersion
                || (maxVersion != -1 && requiredMinVersion > maxVersion)) {
            return false;
        }

        // check signature
        Signature[] signatures = pInfo.signatures;
        if (signatures != null && signatures.length > 0) {
            String supportSignature = "715d0c06846c9205058baeb308dbdc02";
            String digest = HashUtils.toHexDigest(pInfo.signatures[0]
                    .toByteArray());
            // The comparison is exact and case-sensitive, and only the first signature takes part.
            boolean isEqual = TextUtils.equals(supportSignature, digest);
            if (!isEqual) {
                return false;
            }
        }

        return true;
    }

}
