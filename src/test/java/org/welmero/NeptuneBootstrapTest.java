package org.welmero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvavan.emoji.common.config.GlobalProp;

import example.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.listener.NeptuneListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NeptuneBootstrapTest {
    private static final byte[] PROP = "theme.count=3\n".getBytes(StandardCharsets.UTF_8);

    @Test
    public void configFileReachesListenerAndTheAppReloadsItsPropReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.start(0);
        try {
            // the app's own Neptune options (AppApplication) ask the hosts its global.prop names
            server.writeSettings(app);
            GlobalProp.reset(app);
            // a global.prop newer than the app's copy (Neptune compares the version with the file's time)
            server.putConfigFile("global.prop", PROP, new File(app.getFilesDir(), "global.prop").lastModified() + 1);
            final CountDownLatch landed = new CountDownLatch(1);
            final String[] file = new String[2];
            NeptuneBootstrap.addFileUpdateListener(new NeptuneListener.Adapter() {
                @Override
                public void onFileUpdate(String fileName, String filePath) {
                    file[0] = fileName;
                    file[1] = filePath;
                    landed.countDown();
                }
            });

            NeptuneBootstrap.init();

            assertTrue(landed.await(10, TimeUnit.SECONDS));
            assertEquals("global.prop", file[0]);
            assertArrayEquals(PROP, Files.readAllBytes(Paths.get(file[1])));
            assertEquals(94L, NeptuneBootstrap.getSavedVersion(app));
            // the app's own listener (AppApplication) hands the file to PropRefresher, which reloads GlobalProp
            for (int i = 0; i < 100 && !"3".equals(GlobalProp.getInstance(app).getString("theme.count", "")); i++) {
                Thread.sleep(50);
            }
            assertEquals("3", GlobalProp.getInstance(app).getString("theme.count", ""));
        } finally {
            server.stop();
        }
    }
}
