/*
 * Application entry point that starts the app's libraries in a fixed order. attachBaseContext sets
 * up config, analytics attach, Rx, MultiDex and the Neptune bootstrap before other app code runs.
 * onCreate then records the application context in a static field and starts crash reporting,
 * stopping there in the crash reporter's own process. Other processes go on to context holder,
 * consent, guide, analytics, Neptune, Nox and daemon setup. The anonymous config objects read the
 * static appContext when called, so onCreate stores it before handing any of them out.
 */
package com.renvavan.emoji.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.guide.activity.FantasyRouter;
import com.lachesis.daemon.DaemonManager;
import com.miralor.NoxConfig;
import com.miralor.NoxSdk;
import com.renvavan.emoji.backup.SettingsBackup;
import com.renvavan.emoji.common.config.GlobalProp;
import com.renvavan.emoji.common.config.PropRefresher;
import com.renvavan.emoji.common.util.AppUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.stats.events.AnalyticsSender;
import com.renvavan.emoji.ui.guide.NewRouterActivity;
import com.renvavan.emoji.ui.guide.NewUserGuideActivity;
import com.renvavan.emoji.utils.AppInitializer;
import com.renvavan.prop.PdkAppProp;
import com.dorvotix.rx.Rx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.alex.analytics.AnalyticsManager;
import org.alex.analytics.BaseAnalyticsConfig;
import org.anticheater.AntiCheater;
import org.events.api.EventHub;
import org.hera.crash.CrashConfig;
import org.hera.crash.CrashEventLogger;
import org.hera.crash.CrashReporter;
import org.homeplanet.channel.ChannelUtils;
import org.homeplanet.core.SdkConfig;
import org.welmero.NeptuneBootstrap;
import org.welmero.NeptuneOptions;
import org.welmero.bean.ServerConfig;
import org.welmero.event.EventLogger;
import org.welmero.listener.NeptuneListener;
import org.patch.core.PatchManager;
import org.galvalor.stark.interstitial.report.ReporterRegistry;
import org.galvalor.stark.consent.PersonalizedAdManager;
import org.galvalor.stark.tracking.AdEventTracker;
import org.sdk.core.util.ActionFilter;
import org.sdk.core.util.ClientIdUtils;
import org.sdk.core.util.ProcessUtils;
import org.uma.ContextHolder;

public class AppApplication extends Application {

    /**
     * Set at the start of onCreate and read by callbacks in this class and by AnalyticsConfig; it
     * is null before that point.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private static void initCrashReporter(Application app) {
        // The same version name literal also appears in initNeptune and AnalyticsConfig, so a
        // version change has to touch all three.
        CrashReporter.init(app, new CrashConfig(app, app.getString(R.string.pdk_name),
                "1.5.4.1037", "pdk") {
            @Override
            protected String getClientId() {
                return PdkAppProp.getInstance(appContext).getClientId();
            }

            @Override
            public String getFirstChannel() {
                return ChannelUtils.getFirstChannel(appContext);
            }

            @Override
            public String getChannel() {
                return ChannelUtils.getChannel(appContext);
            }

            @Override
            protected CrashEventLogger getEventLogger() {
                return new CrashEventLogger() {
                    @Override
                    public void logEvent(int eventId, String name, Bundle bundle) {
                        // Crash events are forwarded to the analytics logger of the given name
                        // rather than sent separately.
                        AnalyticsManager.getLogger(name).logEvent(eventId, bundle);
                    }
                };
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        SdkConfig.init(this);
        AnalyticsManager.attach(this);

        Rx.init(base);

        // MultiDex failures are swallowed, so startup continues even if installation throws.
        try {
            MultiDex.install(this);
        } catch (Exception e) {
        }
        NeptuneBootstrap.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else because the crash config and analytics callbacks read it.
        appContext = this;

        String processName = ProcessUtils.getProcessName();

        setupCrashReporterIfNeeded(processName);
        // The crash reporter's own process skips all remaining setup, so none of the libraries
        // below start there.
        if (CrashReporter.isCrashProcess()) {
            return;
        }
        // ContextHolder must be ready before the ad view classes load, since their static
        // placeholder drawables are built from ContextHolder.getContext().
        ContextHolder.init(this);

        PersonalizedAdManager.init(this);

        initFantasyGuide(this);
        //init logic
        AppInitializer.init(this);
        initAdAnalytics();
        initNeptune();

        NoxSdk.init(this, new NoxConfig() {
            @Override
            public int getIconResId() {
                return R.mipmap.ic_launcher_keyboard;
            }

            @Override
            public String getExtra() {
                return null;
            }
        });

        // Load AsyncTask early on the main thread.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e1) {
        }
        // Read from the installed package; AppConfig2 keeps it for other code to use.
        AppConfig2.configVersion = AppUtils.getVersionCode(this);
        try {
            // Repeats the Rx.init from attachBaseContext with the application context; any failure
            // is ignored.
            Rx.init(getApplicationContext());
        } catch (Throwable e) {
        }
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e1) {
        }
        initPlaceholder();
        // Creates the GlobalProp singleton on a background thread instead of blocking onCreate.
        new Thread() {
            @Override
            public void run() {
                GlobalProp.getInstance(AppApplication.this);
            }
        }.start();

        // Only the main process, whose name equals the package name, starts the daemon; other
        // processes skip it.
        if (TextUtils.equals(getPackageName(), processName)) {
            initLachesis();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as -1 and is left alone; only a stored value of exactly 94 is reset
        // to -1.
        int oldVersion = sp.getInt("pref_key_last_tip_new_version", -1);
        if (oldVersion == 94) {
            SettingsPrefs.setLastTipNewVersion(sp, -1);
        }
    }

    /**
     * Configures the consent guide: its callbacks name the router and guide activities, report
     * events through the fantasy logger, and switch analytics reporting on or off with the user's
     * choice.
     */
    private void initFantasyGuide(Context context) {
        FantasyManager.FantasyConfig config = new FantasyManager.FantasyConfig() {
            @Override
            public String getPolicyUrl() {
                return NewRouterActivity.class.getName();
            }

            @Override
            public String getChannel() {
                return ChannelUtils.getChannel(context);
            }

            @Override
            public FantasyManager.ConsentItem getDefaultRecord() {
                return new FantasyManager.ConsentItem(R.mipmap.ic_launcher_keyboard, "", -1);
            }

            @Override
            public String getAgreementUrl() {
                return NewUserGuideActivity.class.getName();
            }

            @Override
            public boolean isOldUser() {
                // A saved version of 0 or 94 counts as a new user; any other value, for example 93
                // or 95, counts as old.
                long oldVersion = NeptuneBootstrap.getSavedVersion(context);
                return !(oldVersion == 0 || 94 == oldVersion);
            }

            @Override
            public void sendEvent(int eventId, Bundle bundle) {
                AnalyticsManager.getLogger("fantasy").forceReport().forceReport().logEvent(eventId, bundle);
            }

            @Override
            public void setAgreed(boolean isAgree) {
                if (isAgree) {
                    // Agreeing enables analytics reporting and refusing disables it, app-wide
                    // through AnalyticsManager.
                    AnalyticsManager.enableReporting();
                } else {
                    AnalyticsManager.disableReporting();
                }
            }

            @Override
            public int getDefaultStatus() {
                return super.getDefaultStatus();
            }
            @Override
            public boolean isGuideShown() {
                return false;
            }
            @Override
            public int getStatus() {
                return R.drawable.home_button_selector_bg;
            }
        };
        FantasyManager.getInstance().init(context, config);
        FantasyRouter.registerActivityCallbacks(this);

        ActionFilter.setActions(new String[] { String.valueOf(340) });
    }

    /**
     * Registers the anti-cheat delegate, builds Neptune options whose server hosts come from
     * GlobalProp with built-in defaults, installs a file update listener, and then starts Neptune
     * with debug mode and logging off.
     */
    private void initNeptune() {
        AntiCheater.setShumengDelegate(new ShumengDelegate());
        NeptuneOptions options = new NeptuneOptions(getPackageName()) {
            @Override
            protected EventLogger getEventLogger() {
                return new EventLogger() {
                    @Override
                    public void logEvent(int eventId, String name, Bundle bundle) {
                        AnalyticsManager.getLogger(name).logEvent(eventId, bundle);
                    }
                };
            }

            @Override
            public ServerConfig getServerConfig() {
                GlobalProp prop = GlobalProp.getInstance(AppApplication.this);
                // Each host is looked up in GlobalProp, with a default used when the key is
                // absent; the request paths are fixed.
                return new ServerConfig(prop.getString("neptune.report.host", "http://r.service.example"),
                        prop.getString("neptune.update.host", "http://u.service.example"), "/v1/r/ra", "/v2/c/u", "/v2/f/u");
            }

            @Override
            public String getClientId() {
                return ClientIdUtils.getClientId(appContext, null);
            }

            @Override
            public String getVersionName() {
                return "1.5.4.1037";
            }

            @Override
            public Map<String, Integer> getPatchVersions() {
                return null;
            }
        };
        NeptuneBootstrap.addFileUpdateListener(new NeptuneListener.Adapter() {
            @Override
            public void onFileUpdate(String fileName, String filePath) {
                super.onFileUpdate(fileName, filePath);

                // Every updated file refreshes properties first; the patch step below runs only in
                // the main process and only for files PatchManager recognises as patches.
                PropRefresher.refreshPropFromSource(appContext, filePath);
                // Install the updated file as a patch when it is one, main process only
                if (TextUtils.equals(ProcessUtils.getProcessName(),
                        AppApplication.getAppContext().getPackageName())
                        && PatchManager.getInstance(AppApplication.getAppContext()).isPatchFile(filePath)) {
                    PatchManager.getInstance(AppApplication.getAppContext()).installPatch();
                }
            }
        });
        options.setDebugMode(false);
        options.setLogEnabled(false);
        NeptuneBootstrap.init(this, options);
    }

    /**
     * 初始化广告上报
     */
    private void initAdAnalytics() {
        // AnalyticsConfig is passed as a class; its getters read appContext, which onCreate has
        // already set.
        AnalyticsManager.init(this, AnalyticsConfig.class);
        AnalyticsManager.register(SettingsBackup.instance);
        // Both ad trackers route events the same way: onEvent goes to AnalyticsSender.report and
        // onFinalEvent to reportByBackend.
        AdEventTracker.setReporter(new AdEventTracker.Reporter() {
            @Override
            public void onEvent(Context context, int eventId, Bundle bundle) {
                AnalyticsSender.report(eventId, bundle);
            }

            @Override
            public void onFinalEvent(Context context, int eventId, Bundle bundle) {
                AnalyticsSender.reportByBackend(eventId, bundle);
            }
        });
        ReporterRegistry.setReporter(new ReporterRegistry.ReportListener() {

            @Override
            public void onEvent(Context context, int eventId, Bundle bundle) {
                AnalyticsSender.report(eventId, bundle);
            }

            @Override
            public void onFinalEvent(Context context, int eventId, Bundle bundle) {
                AnalyticsSender.reportByBackend(eventId, bundle);
            }
        });
        // Registers a callback with no overrides, so only its default behaviour applies.
        EventHub.setCallback(new EventHub.Callback() {
        });
    }

    private void setupCrashReporterIfNeeded(String processName) {
        if (CrashReporter.isCrashProcess()) {
            return;
        }
        initCrashReporter(this);
    }

    private void initLachesis() {
        DaemonManager.start3(this);
    }

    private void initPlaceholder() {
    }

    /**
     * Analytics configuration read by AnalyticsManager: channel and client id come from
     * appContext, the market list is the single entry GP, and dev mode is off.
     */
    public static class AnalyticsConfig extends BaseAnalyticsConfig {
        @Override
        public String getFirstChannel() {
            return ChannelUtils.getFirstChannel(appContext);
        }

        @Override
        public String getClientId() {
            return ClientIdUtils.getClientId(appContext, null);
        }

        @Override
        public String getChannel() {
            return ChannelUtils.getChannel(appContext);
        }

        @Override
        public List<String> getMarkets() {
            List<String> list = new ArrayList<>();
            list.add("GP");
            return list;
        }

        @Override
        public boolean isDev() {
            return false;
        }

        @Override
        public String getVersionName() {
            return "1.5.4.1037";
        }
    }
}
