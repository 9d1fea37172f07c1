/*
 * Finds installed packages that declare an activity for the SUPPORT_PDK_EMOJI_THEME action and
 * keeps as ThemePackage entries those that pass a version-range check and a signature check. The
 * version bounds come from RemojiProp; they are read in the constructor and read again on every
 * reload, so changed settings apply to the next scan. getThemes(true) rebuilds the cached list
 * before returning it, while getThemes(false) returns whatever the last reload produced, which is
 * empty before the first reload. release() clears the list and sets the field to null.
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

import com.renvavan.emoji.common.config.RemojiProp;
import com.renvavan.emoji.input.helper.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.toolkit.identity.util.HashUtils;
import org.toolkit.identity.util.PackageInfoUtils;

/**
 * Finds installed emoji theme packages.
 */
public class EmojiThemeManager {
    /**
     * TAG
     */
    private static final String TAG = LogUtils.simpleNameOf("EmojiThemeManager",
            EmojiThemeManager.class);

    /**
     * emoji theme packages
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
     * @param context context
     */
    public EmojiThemeManager(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
        final RemojiProp prop = RemojiProp.getInstance(context);
        this.minVersion = prop.getMinEmojiVersion();
        this.maxVersion = prop.getMaxEmojiVersion();
    }

    /**
     * get emoji themes
     *
     * @param isreload is reload
     * @return themes
     */
    public List<ThemePackage> getThemes(boolean isreload) {
        // The list is rebuilt only on request; callers that pass false get the list as the last
        // reload left it.
        if (isreload) {
            this.reload();
        }
        // The wrapper is read-only but backed by the live list, so a later reload changes what
        // earlier callers already hold.
        return Collections.unmodifiableList(this.themes);
    }

    private void reload() {
        // Clearing first drops themes uninstalled since the last scan and keeps repeated reloads
        // from adding duplicates.
        themes.clear();
        // The bounds are re-read so that a version change in RemojiProp applies to this scan.
        final RemojiProp prop = RemojiProp.getInstance(context);
        this.minVersion = prop.getMinEmojiVersion();
        this.maxVersion = prop.getMaxEmojiVersion();
        final PackageManager pm = context.getPackageManager();
        // Only packages with an activity that answers this action become candidates.
        final Intent intent = new Intent("SUPPORT_PDK_EMOJI_THEME");

        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
        if (resolveList != null) {
            for (int i = 0, size = resolveList.size(); i < size; i++) {
                String packageName = resolveList.get(i).activityInfo.packageName;
                try {
                    // Metadata supplies the declared version and the theme id, and the signatures
                    // feed the identity check. Either lookup throws NameNotFoundException if the
                    // package disappeared after the query, and the outer catch then skips it.
                    ApplicationInfo aInfo = pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
                    // Emoji Theme must have same signature with emoji plugin.
                    PackageInfo pInfo = pm.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);

                    if (isSupported(packageName, aInfo, pInfo)) {
                        final ThemePackage PackageInfo = new ThemePackage(packageName);
                        // A failure while reading the id, label or update time drops only this
                        // package, so the list holds only fully built entries. A missing
                        // PDK_EMOJI_THEME_ID does not fail: Bundle.getInt returns 0 for it.
                        try {
                            Bundle metadata = aInfo.metaData;
                            PackageInfo.themeId = metadata
                                    .getInt("PDK_EMOJI_THEME_ID");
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
     * Accepts a package only when its metadata declares SUPPORT_PDK_EMOJI_THEME as a version
     * inside [minVersion, maxVersion] and its first signature, when one is present, hashes to the
     * expected hex digest. Example: with minVersion 2 and maxVersion -1, a declared 3 passes and a
     * declared 1 fails; with maxVersion 4, a declared 5 fails.
     */
    private boolean isSupported(String packageName, ApplicationInfo aInfo,
                                PackageInfo pInfo) {
        Bundle metaData = aInfo.metaData;
        if (metaData == null) {
            return false;
        }

        // getInt returns the -1 default when the key is absent or not an int, so such packages are
        // rejected by the next check.
        int requiredMinVersion = metaData.getInt(
                "SUPPORT_PDK_EMOJI_THEME", -1);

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
            String supportSignature = "f0fe590dac43bcda3db0336a69f4bd07";
            // Only the first signature is hashed, and its hex digest comes from HashUtils.
            String digest = HashUtils.toHexDigest(pInfo.signatures[0]
                    .toByteArray());
            // TextUtils.equals compares exactly, so letter case in the digest string must also
            // match.
            boolean isEqual = TextUtils.equals(supportSignature, digest);
            if (!isEqual) {
                return false;
            }
        }

        return true;
    }

    /**
     * release emoji theme manager resources
     */
    public void release() {
        if (this.themes != null) {
            this.themes.clear();
            this.themes = null;
        }
    }

}
