/*
 * Starts app-wide services once user consent is known. init forwards stats events to
 * AnalyticsManager in the main process. It then calls initServices at once if
 * FantasyUtils.isAgreedLocally is true; otherwise it registers an AgreeReceiver that calls
 * initServices when an agree broadcast arrives and consent is confirmed. initServices sets up the
 * control and ad SDKs, the remote config provider and native ads in every process. Event
 * statistics, the update service and the hand-paint seed import run only in the main process.
 */
package com.renvavan.emoji.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelin.core.FantasyUtils;
import com.renvavan.emoji.app.AppConfig2;
import com.renvavan.emoji.base.UpdateService;
import com.renvavan.emoji.common.util.FeedbackReporter;
import com.renvavan.emoji.handpaint.callback.UnzipCallback;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaint.storage.HandPaintStorage;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import org.alex.analytics.AnalyticsManager;
import org.sdk.core.util.ProcessUtils;
import org.stats.event.EventListener;
import org.stats.event.EventManager;
import org.homeplanet.channel.ChannelUtils;
import org.welmero.NeptuneBootstrap;
import org.welmero.NeptuneConfig;
import org.galvalor.config.remote.ConfigRegistry;
import org.galvalor.control.StarkConfig;
import org.galvalor.control.StarkManager;
import org.galvalor.control.StarkStrategy;
import org.galvalor.stark.config.AdConfig;
import org.galvalor.stark.config.AdManager;
import org.galvalor.stark.fbhelper.FacebookInstallMonitor;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public class AppInitializer {

    /**
     * Set by initSdk. True when there is no saved version (0) or the current version code equals
     * the saved one. For example, saved 0 gives true, saved 5 with current 5 gives true, and saved
     * 5 with current 7 gives false. It stays false until initSdk runs.
     */
    public static boolean isFirstRun = false;

    public static void init(final Context context) {

        // 日志上报
        final boolean inMainProcess = context.getApplicationContext().getPackageName().equalsIgnoreCase(ProcessUtils.getProcessName());
        if (inMainProcess) {
            EventManager.setListener(new EventListener() {
                @Override
                public void onEvent(int event, Bundle b) {
                    AnalyticsManager.getInstance().logEvent(event, b);
                }
            });
        }

        if (FantasyUtils.isAgreedLocally()) {
            initServices(context);
        } else {
            // Both actions are registered, but only the agree action leads to initialisation; a
            // disagree broadcast is received and ignored.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.fantasy.agree");
            filter.addAction("action.fantasy.disagree");
            try {
                // Registration failures are swallowed, which leaves services uninitialised for
                // this process.
                // Not exported, so only this app's own broadcasts reach the receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.getApplicationContext().registerReceiver(new AgreeReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Releases before API 33 lack the export flag, so senders must hold a
                    // package-scoped permission instead.
                    context.getApplicationContext().registerReceiver(new AgreeReceiver(), filter,
                            context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static class AgreeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("action.fantasy.agree")) {
                    // Consent is checked again, so an agree broadcast alone does not start
                    // services.
                    if (FantasyUtils.isAgreedLocally()) {
                        initServices(context);
                    }
                }
            }
        }
    }

    private static void initServices(final Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String processName = ProcessUtils.getProcessName();

        // This is an exact, case-sensitive match, unlike the equalsIgnoreCase test in init.
        boolean inMainProcess = TextUtils.equals(packageName, processName);

        // ADs相关SDK
        initSdk(context, processName, inMainProcess, inMainProcess);

        // 配置
        registerValueProvider();

        // 初始化广告
        initNativeAds(context);

        // 上报渠道信息
        String channel = ChannelUtils.getChannel(context);
        // App info is reported only when a channel is known.
        if (!TextUtils.isEmpty(channel)) {
            FeedbackReporter.reportAppInfo(context);
        }

        if (packageName.equals(processName)) {

            // 事件统计初始化
            EventManager.getInstance(context).init();
            // 统计主进程启动
            StatsLogger.recordCode(12001);

            // 启动更新
            context.startService(new Intent(context, UpdateService.class));

            HandPaintHelper.initialize(context);

            // A default of -1 means the seed has never been imported, so any configVersion of 0 or
            // more triggers the import.
            int lastSeedVersion = HandPaintStorage.readIntPref(context,
                    "key_sp_last_seed_hand_paint",
                    -1);

            // For example, configVersion 3 and a stored value of 2 start the import, and onSuccess
            // stores 3, so the next start skips it. onError stores nothing, so a failed import is
            // tried again on the next start.
            if (AppConfig2.configVersion > lastSeedVersion) {
                HandPaintHelper.importPackage("hp_seed.7z",
                        new UnzipCallback() {
                            @Override
                            public void onSuccess() {
                                HandPaintStorage.writeIntPref(context,
                                        "key_sp_last_seed_hand_paint",
                                        AppConfig2.configVersion);
                            }

                            @Override
                            public void onError(String errorCode) {
                            }
                        }, 3L, 2L, 1L);
            }
        }
    }


    private static void initSdk(Context context, String processName, boolean mainProcess, boolean inMainProcess) {
        FacebookInstallMonitor.getInstance(context).start();
        long versionAtInstall = NeptuneBootstrap.getSavedVersion(context);
        int currentVersionCode = context.getResources().getInteger(R.integer.app_version_code);
        isFirstRun = versionAtInstall == 0 || currentVersionCode == versionAtInstall;
        // StarkManager is enabled only on a first run as defined by isFirstRun.
        StarkManager.init(context.getApplicationContext(),
                new StarkStrategy.Builder().setEnabled(isFirstRun).build());
        StarkConfig.getInstance(context);

        // 以下只在主进程执行
        if (mainProcess) {
            // In the main process, initAdConfig calls StarkManager.init a second time; there the
            // enabled flag depends only on the saved version.
            initAdConfig(context);
        }
    }

    private static void initAdConfig(Context context) {
        long versionAtInstall = NeptuneBootstrap.getSavedVersion(context);
        // Enabled when the saved version is 0 or 94, disabled for any other value.
        if (versionAtInstall == 0 || versionAtInstall == 94) {
            StarkManager.init(context, new StarkStrategy.Builder()
                    .setEnabled(true).build());
        } else {
            StarkManager.init(context, new StarkStrategy.Builder()
                    .setEnabled(false).build());
        }
    }

    private static void initNativeAds(Context context) {
        try {
            // Ads pass through CcsGate as the filter; any exception is swallowed, leaving native
            // ads uninitialised.
            AdManager.init(context, new AdConfig.Builder()
                    .addNetwork(NativeAdPlatform.BAT_NATIVE)
                    .setParser(new CcsGate(context))
                    .build());
        } catch (Exception ignored) {
        }
    }

    private static void registerValueProvider() {
        // Each typed lookup is forwarded to NeptuneConfig; a null or empty key returns the
        // caller's default without a lookup.
        ConfigRegistry.setProvider(new ConfigRegistry.ConfigSource() {
            @Override
            public String getString(Context context, String key, String defaultVal) {
                if (TextUtils.isEmpty(key)) {
                    return defaultVal;
                }
                return NeptuneConfig.getString(key, defaultVal);
            }

            @Override
            public long getLong(Context context, String key, long defaultVal) {
                if (TextUtils.isEmpty(key)) {
                    return defaultVal;
                }
                return NeptuneConfig.getLong(key, defaultVal);
            }

            @Override
            public int getInt(Context context, String key, int defaultVal) {
                if (TextUtils.isEmpty(key)) {
                    return defaultVal;
                }
                return NeptuneConfig.getInt(key, defaultVal);
            }

            @Override
            public double getDouble(Context context, String key, double defaultVal) {
                if (TextUtils.isEmpty(key)) {
                    return defaultVal;
                }
                return NeptuneConfig.getDouble(key, defaultVal);
            }
        });
    }

}
