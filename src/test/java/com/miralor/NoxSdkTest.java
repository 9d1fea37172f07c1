package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;
import com.miralor.notice.UpdateManager;
import com.renvavan.emoji.common.config.GlobalProp;

import example.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.welmero.NeptuneBootstrap;
import org.welmero.NeptuneOptions;
import org.welmero.bean.NoxBean;
import org.welmero.bean.ServerConfig;
import org.welmero.event.EventLogger;
import org.welmero.store.NoxDbHelper;
import org.welmero.store.NoxFileHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NoxSdkTest {

    /** Neptune set up against a port where no server listens. */
    private static void initNeptune(Application app) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final String base = "http://127.0.0.1:" + port;
        NeptuneBootstrap.attach(app);
        NeptuneBootstrap.init(app, new NeptuneOptions(app.getPackageName()) {
            @Override
            protected EventLogger getEventLogger() {
                return new EventLogger() {
                    @Override
                    public void logEvent(int eventId, String name, Bundle bundle) {
                    }
                };
            }

            @Override
            public ServerConfig getServerConfig() {
                return new ServerConfig(base, base, "/v1/r/ra", "/v2/c/u", "/v2/f/u");
            }

            @Override
            public String getClientId() {
                return "client";
            }

            @Override
            public String getVersionName() {
                return "1.0";
            }

            @Override
            public Map<String, Integer> getPatchVersions() {
                return null;
            }
        });
    }

    /** Stores an update of this app and its downloaded package file. */
    private static File storeDownloadedUpdate(Application app, int versionCode) throws Exception {
        NoxBean.NoxBeanItem item = new NoxBean.NoxBeanItem(app.getPackageName(), "2.0", "Update", "Fixes",
                versionCode, "http://127.0.0.1/app.apk", "", 4, "", "", "", "", 0, 0, "", "", "", "", "", 0);
        NoxDbHelper.save(app, item);
        File apk = NoxFileHelper.getInstance(app).getFile(NoxFileHelper.toFileInfo(item));
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1, 2, 3, 4});
        return apk;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void manualCheckWithoutServerReportsFailure() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        initNeptune(app);

        NoxSdk.checkManually(app);

        final String failed = app.getString(R2.string.app_update_manual_check_fail_toast);
        waitFor(() -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));
    }

    @Test
    public void manualCheckAgainstServerReportsNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = startServer(app);
        server.setUpdateVersion(94);
        final String noUpdate = app.getString(R2.string.app_update_manual_check_no_update_toast);
        try {
            NoxSdk.checkManually(app);

            waitFor(() -> ShadowToast.showedToast(noUpdate));
        } finally {
            server.stop();
        }
        assertTrue(ShadowToast.showedToast(noUpdate));
        assertNull(NoxInfoStore.find(app, app.getPackageName()));
    }

    @Test
    public void manualCheckAgainstServerShowsNewerVersion() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppServer server = startServer(app);
        try {
            NoxSdk.checkManually(app);

            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            server.stop();
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
        assertEquals(95, NoxInfoStore.find(app, app.getPackageName()).first.versionCode);
        // neither of the check's result toasts
        assertFalse(ShadowToast.showedToast(app.getString(R2.string.app_update_manual_check_no_update_toast)));
        assertFalse(ShadowToast.showedToast(app.getString(R2.string.app_update_manual_check_fail_toast)));
    }

    /** The app's own Neptune options pointed at the server stand-in. */
    private static AppServer startServer(Application app) throws Exception {
        AppServer server = AppServer.start(0);
        server.writeSettings(app);
        GlobalProp.reset(app);
        return server;
    }

    @Test
    public void storedNewerVersionIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(NoxSdk.getInfo(app));

        storeDownloadedUpdate(app, 95);

        assertTrue(NoxSdk.hasUpdate(app));
        NoxInfo info = NoxSdk.getInfo(app);
        assertEquals(95, info.versionCode);
        assertEquals("2.0", info.versionName);
    }

    @Test
    public void storedVersionNotNewerIsNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeDownloadedUpdate(app, 94);

        assertFalse(NoxSdk.hasUpdate(app));
    }

    @Test
    public void startupCleanupRemovesStaleDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initNeptune(app);
        final File stale = storeDownloadedUpdate(app, 94);
        // bolts' delays run at once here; the delays asked for are kept
        final List<Long> delays = new CopyOnWriteArrayList<>();
        ScheduledExecutorService old = swapBoltsScheduler(new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                delays.add(unit.toMillis(delay));
                return super.schedule(command, 0, unit);
            }
        });
        try {
            UpdateManager.getInstance().init(app, new NoxConfig() {
                @Override
                public int getIconResId() {
                    return 0;
                }

                @Override
                public String getExtra() {
                    return null;
                }
            });
            waitFor(() -> !stale.exists());
        } finally {
            swapBoltsScheduler(old);
        }

        assertFalse(stale.exists());
        assertEquals(TimeUnit.SECONDS.toMillis(1), (long) delays.get(0));
        assertEquals(TimeUnit.MINUTES.toMillis(10), (long) delays.get(1));
    }

    private static ScheduledExecutorService swapBoltsScheduler(ScheduledExecutorService scheduler) throws Exception {
        Class<?> executors = Class.forName("bolts.BoltsExecutors");
        Field instance = executors.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Field scheduled = executors.getDeclaredField("scheduled");
        scheduled.setAccessible(true);
        ScheduledExecutorService old = (ScheduledExecutorService) scheduled.get(instance.get(null));
        scheduled.set(instance.get(null), scheduler);
        return old;
    }
}
