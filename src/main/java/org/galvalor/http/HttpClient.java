package org.galvalor.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POSTs a byte body to a URL, synchronously (request) or on okhttp's threads (post). The response
 * body is read fully, so callers get a plain stream. Every caller passes mode 1, the only mode.
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static class Response {
        public int statusCode;
        public InputStream body;
    }

    public interface Callback {
        void onResponse(Response response);
    }

    /**
     * Blocking POST; throws on a network failure.
     */
    public Response request(String url, byte[] body, int mode) throws IOException {
        return toResponse(newCall(url, body).execute());
    }

    public void post(String url, byte[] body, Callback callback) {
        post(url, body, callback, 1);
    }

    /**
     * Asynchronous POST; the callback runs on a background thread and only when a response
     * arrived.
     */
    public void post(String url, byte[] body, final Callback callback, int mode) {
        newCall(url, body).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Response result = toResponse(response);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    private Call newCall(String url, byte[] body) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body == null ? new byte[0] : body))
                .build();
        return client.newCall(request);
    }

    private static Response toResponse(okhttp3.Response response) throws IOException {
        try {
            Response result = new Response();
            result.statusCode = response.code();
            result.body = new ByteArrayInputStream(response.body() == null ? new byte[0] : response.body().bytes());
            return result;
        } finally {
            response.close();
        }
    }
}
