package org.welmero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.renvavan.emoji.common.config.GlobalProp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.support.identity.utils.HashTools;
import org.support.identity.utils.HexTools;
import org.welmero.bean.ServerConfig;
import org.welmero.event.EventLogger;
import org.welmero.listener.NeptuneListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NeptuneBootstrapTest {
    private static final byte[] PROP = "theme.count=3\n".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String config = "{\"values\":{\"B_CCS\":\"us\"},\"files\":[{\"fileName\":\"global.prop\","
                + "\"downloadUrl\":\"" + base + "/files/global.prop\",\"checksum\":\""
                + HexTools.encode(HashTools.digest("MD5", PROP)) + "\",\"fileSize\":" + PROP.length
                + ",\"version\":1}]}";
        server.createContext("/v2/f/u", exchange -> reply(exchange, config.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/global.prop", exchange -> reply(exchange, PROP));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void configFileReachesListenerAndTheAppReloadsItsPropReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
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
        assertEquals("us", NeptuneConfig.getString("B_CCS", ""));
        assertEquals(94L, NeptuneBootstrap.getSavedVersion(app));
        // the app's own listener (AppApplication) hands the file to PropRefresher, which reloads GlobalProp
        for (int i = 0; i < 100 && !"3".equals(GlobalProp.getInstance(app).getString("theme.count", "")); i++) {
            Thread.sleep(50);
        }
        assertEquals("3", GlobalProp.getInstance(app).getString("theme.count", ""));
    }
}
