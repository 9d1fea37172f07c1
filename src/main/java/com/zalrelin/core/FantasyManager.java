package com.zalrelin.core;

import android.content.Context;
import android.os.Bundle;

import com.chaos.library.service.ServiceManager;
import com.evernote.android.job.JobManager;
import com.zalrelin.core.job.RetryJobCreator;
import com.zalrelin.core.job.RetryUploadJob;
import com.zalrelin.core.notification.CoreInitializer;
import com.zalrelin.guide.jsapi.FantasyPlugin;

/**
 * Entry of the consent module: keeps the app's {@link FantasyConfig} and the consent store, serves
 * the guide's page API to the web bridge and syncs the consent data in the background.
 */
public class FantasyManager {
    private static final FantasyManager instance = new FantasyManager();
    private static Context appContext;

    private FantasyConfig config;
    private ConsentStore store;
    private volatile boolean autoLoad = true;

    private FantasyManager() {
    }

    public static FantasyManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void init(Context context, FantasyConfig config) {
        appContext = context.getApplicationContext();
        this.config = config;
        store = new ConsentStore(appContext);
        // The guide pages call the JS API under the service name "fantasy".
        ServiceManager.getInstance().registerPlugin("fantasy", FantasyPlugin.class);
        JobManager.instance().addJobCreator(new RetryJobCreator());
        if (autoLoad) {
            startLoad();
        }
    }

    /**
     * Fetches the consent strategy and uploads pending records on a background thread; a failed
     * sync schedules the retry job.
     */
    public void startLoad() {
        final Context context = appContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!FantasyNecessaryLoader.fetchAndStore(context)) {
                    RetryUploadJob.scheduleRetry();
                }
            }
        }, "Fantasy.Loader").start();
    }

    /**
     * Turned off while the guide page is open; turning it back on resumes the sync.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        if (autoLoad && appContext != null) {
            startLoad();
        }
    }

    public ConsentStore getStore() {
        return store;
    }

    /** Class name of the screen that follows the guide. */
    public String getPolicyUrl() {
        return config.getPolicyUrl();
    }

    /** Class name of the app's own agreement screen, or empty when the app has none. */
    public String getAgreementUrl() {
        return config.getAgreementUrl();
    }

    public String getChannel() {
        return config.getChannel();
    }

    public boolean isOldUser() {
        return config.isOldUser();
    }

    public boolean isGuideShown() {
        return config.isGuideShown();
    }

    public ConsentItem getDefaultRecord() {
        return config.getDefaultRecord();
    }

    public void sendEvent(int eventId, Bundle bundle) {
        config.sendEvent(eventId, bundle);
    }

    public void setAgreed(boolean agreed) {
        config.setAgreed(agreed);
    }

    /** The guide is on screen: the policy-update notification is no longer needed. */
    public void dismissGuide() {
        CoreInitializer.cancelUpdateNotification(appContext);
    }

    public static void fillAnalyticsBundle(Bundle bundle, Context context) {
        bundle.putBoolean("fan_is_eu_b", FantasyUtils.isEuRegion(context));
        bundle.putInt("fan_ver_l", FantasyUtils.getFanVersion());
        bundle.putBoolean("fan_agreed_b", FantasyUtils.isAgreedLocally());
        bundle.putString("fan_country_s", FantasyUtils.getSelectedCountry(context));
    }

    /**
     * What the app tells the consent module.
     */
    public static abstract class FantasyConfig {
        /** Class name of the screen that follows the guide. */
        public abstract String getPolicyUrl();

        public abstract String getChannel();

        public abstract ConsentItem getDefaultRecord();

        /** Class name of the app's own agreement screen, or empty when the app has none. */
        public abstract String getAgreementUrl();

        public abstract boolean isOldUser();

        public abstract void sendEvent(int eventId, Bundle bundle);

        /** Analytics reporting follows this. */
        public abstract void setAgreed(boolean agreed);

        public int getDefaultStatus() {
            return 0;
        }

        public abstract boolean isGuideShown();

        public abstract int getStatus();
    }

    /**
     * A consent record the app starts with; its category is the notification icon.
     */
    public static class ConsentItem {
        public final int category;
        public final String dataId;
        public final int status;

        public ConsentItem(int category, String dataId, int status) {
            this.category = category;
            this.dataId = dataId;
            this.status = status;
        }
    }
}
