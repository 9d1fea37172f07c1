/*
 * Routes the name of a changed config file to the class that owns it, so that class reloads. Each
 * recognised name schedules the matching reset, init or reload on TaskExecutor, so refreshProp
 * returns without waiting for it. Names that match no branch go to two reloaders from the shuffle
 * package, which run on the calling thread. refreshPropFromSource reduces a path to its trailing
 * name and then takes the same route.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.prop.PdkAppProp;
import com.renvavan.emoji.common.HandPaintProp;
import com.renvavan.emoji.common.util.FileUtils;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.common.config.ads.NativeAdsSwitchConfig;

import org.d.identity.executor.TaskExecutor;

public class PropRefresher {

    public static void refreshProp(final Context context, final String filename) {
        // Null or empty names are ignored.
        if (TextUtils.isEmpty(filename)) return;
        // Branches test distinct names with exact, case-sensitive comparison, and only the first
        // match runs.
        if (GlobalProp.isGlobalFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GlobalProp.reset(context);
                }
            });
        } else if (TextUtils.equals(filename, "shuffle.prop")) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    com.dalrarel.shuffle.AdConfig.reset(context);
                }
            });
        } else if (TextUtils.equals("native_ads.prop", filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NativeAdsConfig.init(context);
                }
            });
        } else if(TextUtils.equals("contact.prop",filename)){
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ContactProp.reset(context);
                }
            });
        } else if(TextUtils.equals("native_ads_c.prop",filename)){
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NativeAdsSwitchConfig.init(context);
                }
            });
        } else if(PdkAppProp.isPdkAppFile(filename)){
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PdkAppProp.reset(context);
                }
            });
        } else if (TextUtils.equals("gif_config.prop", filename)){
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GifConfig.reset(context);
                }
            });
        } else if (RthemeProp.isRthemeFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RthemeProp.reset(context);
                }
            });
        } else if (RemojiProp.isRemojiFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RemojiProp.reset(context);
                }
            });
        } else if (PdkGlobalProp.isPdkGlobalFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PdkGlobalProp.reset(context);
                }
            });
        } else if (CloudDictProp.isCloudDictFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    CloudDictProp.reset(context);
                }
            });
        } else if (MultiLanguageCache.isMultiLanguageFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MultiLanguageCache.reset(context);
                }
            });
        } else if (HandPaintProp.isHandPaintFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HandPaintProp.reset(context);
                }
            });
        } else if (SocialListCache.isSocialListFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SocialListCache.reset(context);
                }
            });
        } else if (ThemeNotifyProp.isThemeNotifyFile(filename)) {
            // ThemeNotifyProp.initialize also checks the file and may post a notification, not
            // only reload it.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ThemeNotifyProp.initialize(context);
                }
            });
        } else if (XglProp.isXglFile(filename)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    XglProp.reset(context);
                }
            });
        } else if(XalTestConfig.isXalTestFile(filename)){
            // XalTestConfig is reloaded in place through its existing instance instead of being
            // replaced.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    XalTestConfig.getInstance(context).reload();
                }
            });
        } else {
            // Runs synchronously on the caller's thread; both reloaders receive every unmatched
            // name.
            com.dalrarel.shuffle.ConfigReloader.reloadConfig(context, filename);
            com.dalrarel.shuffle.GifConfig.reload(context,filename);
        }
    }

    public static void refreshPropFromSource(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        // Every branch compares bare file names, so the path is cut to its trailing name first.
        String filename = FileUtils.getTrailingName(path);
        refreshProp(context, filename);
    }
}
