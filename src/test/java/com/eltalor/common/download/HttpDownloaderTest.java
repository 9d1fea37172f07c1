package com.eltalor.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private static final byte[] REQUEST = "{\"lang\":\"en\"}".getBytes(StandardCharsets.UTF_8);
    private static final byte[] ANSWER = "{\"words\":[\"hello\",\"world\"]}".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private final AtomicReference<byte[]> received = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each path keeps the request body it decoded and answers ANSWER in its mode's format.
        server.createContext("/plain", exchange -> {
            received.set(readAll(exchange.getRequestBody()));
            reply(exchange, 200, ANSWER);
        });
        server.createContext("/deflate", exchange -> {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            int length = in.readUnsignedShort();
            byte[] packed = new byte[length];
            in.readFully(packed);
            received.set(readAll(new InflaterInputStream(
                    new ByteArrayInputStream(packed), new Inflater(true))));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater(9, true))) {
                deflater.write(ANSWER);
            }
            reply(exchange, 200, out.toByteArray());
        });
        server.createContext("/xor", exchange -> {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            in.read(); // header
            byte[] data = new byte[in.readInt()];
            in.readInt(); // crc32
            in.readFully(data);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= 94;
            }
            received.set(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(ANSWER);
            }
            reply(exchange, 200, out.toByteArray());
        });
        server.createContext("/fail", exchange ->
                reply(exchange, 500, ANSWER));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void reply(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length);
        OutputStream body = exchange.getResponseBody();
        body.write(data);
        body.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void submitPostsADeflatedBodyAndHandsTheInflatedAnswerToTheCallback() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<HttpDownloader.Result> result = new AtomicReference<>();
        HttpDownloader.getInstance().submit(url("/deflate"), REQUEST, new HttpDownloader.Callback2() {
            @Override
            public void onResult(HttpDownloader.Result r) {
                result.set(r);
                done.countDown();
            }
        }, 1);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, result.get().status);
        assertEquals(200, result.get().httpCode);
        assertArrayEquals(ANSWER, result.get().body);
        assertArrayEquals(REQUEST, received.get());
    }

    @Test
    public void plainModeSendsAndReadsTheBodyAsItIs() {
        HttpDownloader.Result result = HttpDownloader.getInstance().download(url("/plain"), REQUEST, 0);

        assertEquals(0, result.status);
        assertArrayEquals(ANSWER, result.body);
        assertArrayEquals(REQUEST, received.get());
    }

    @Test
    public void xorModeSendsAnXoredBodyAndReadsAGzipAnswer() {
        // The xor is applied in place, so the body handed in is a copy (callers pass fresh arrays).
        HttpDownloader.Result result = HttpDownloader.getInstance().download(url("/xor"), REQUEST.clone(), 2);

        assertEquals(0, result.status);
        assertArrayEquals(ANSWER, result.body);
        assertArrayEquals(REQUEST, received.get());
    }

    @Test
    public void aPostWithoutBodySendsAnEmptyBody() {
        HttpDownloader.Result result = HttpDownloader.getInstance().download(url("/plain"), null, 0);

        assertEquals(0, result.status);
        assertEquals(0, received.get().length);
    }

    @Test
    public void aServerErrorIsReportedWithItsCode() {
        HttpDownloader.Result result = HttpDownloader.getInstance().download(url("/fail"), REQUEST, 0);

        assertEquals(-5, result.status);
        assertEquals(500, result.httpCode);
        assertNull(result.body);
    }

    @Test
    public void aRefusedConnectionIsReportedAsNoResponse() {
        String refused = url("/plain");
        server.stop(0);

        HttpDownloader.Result result = HttpDownloader.getInstance().download(refused, REQUEST, 0);

        assertEquals(-2, result.status);
        assertEquals(-1, result.httpCode);
    }
}
