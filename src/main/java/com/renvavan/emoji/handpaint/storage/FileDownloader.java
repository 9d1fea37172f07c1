/*
 * Downloads a URL into a given file asynchronously with OkHttp, checks the result against an
 * expected MD5, and reports through a ProgressCallback. download builds the request on one lazily
 * created, shared client and enqueues a new instance of this class as the callback, so onFailure
 * or onResponse runs later on an OkHttp thread. If the file is already present with the right MD5,
 * it is kept and the body is not read. Otherwise the body is streamed into the file with progress
 * reports, then hashed again. In these paths the listener's onStart is the call that signals a
 * good file is in place.
 */
package com.renvavan.emoji.handpaint.storage;

import com.common.util.Md5Utils;
import com.renvavan.emoji.handpaint.callback.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader implements Callback {
    private final String url;
    private final File file;
    private final ProgressCallback listener;
    private static OkHttpClient client;
    private String md5;
    private final static String EMPTY = "";

    private FileDownloader(String url, File file, String md5, ProgressCallback listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.md5 = md5;
    }

    /**
     * Returns the Call so the caller can cancel it; the listener may be null, and every callback
     * checks for that.
     */
    public static Call download(String url, File file, String md5, ProgressCallback listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        call.enqueue(new FileDownloader(url, file, md5, listener));
        return call;
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            // Built once and reused, so all downloads share one connection pool; connection setup
            // may take 20 seconds, reads and writes 10.
            client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            // Network errors before any response are reported with the code 499 rather than an
            // HTTP status.
            listener.onFailure(e, 499);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            if (HandPaintStorage.fileExists(file)) {
                String curMd5 = Md5Utils.fileMd5(file.getAbsolutePath());
                if (curMd5 != null && curMd5.equalsIgnoreCase(md5)) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    response.close();
                    return; //dont download
                } else {
                    // A stale or partial file is removed before the fresh download writes it
                    // again.
                    HandPaintStorage.deleteFile(file);//md5 mismatch, delete it
                }
            }
            InputStream is = null;
            FileOutputStream fos = null;
            byte[] buf = new byte[2048];
            long current = 0;
            long total;
            try {
                // contentLength is -1 when the server sends no length, and that value is passed as
                // total to every progress call.
                total = response.body().contentLength();
                is = response.body().byteStream();
                fos = new FileOutputStream(file);
                int byteCount;
                while ((byteCount = is.read(buf)) != -1) {
                    // Progress is cumulative: after two full 2048-byte reads the listener gets
                    // current 4096.
                    current += byteCount;
                    fos.write(buf, 0, byteCount);
                    if (listener != null) {
                        listener.onProgress(current, total);
                    }
                }
                fos.flush();
                if (!Md5Utils.fileMd5(file.getAbsolutePath()).equalsIgnoreCase(md5)) {
                    if (listener != null) {
                        // A finished file whose hash differs is reported with code 1000 and then
                        // deleted.
                        listener.onFailure(new Exception("File md5 validation failed"), 1000);
                    }
                    HandPaintStorage.deleteFile(file);//md5 check fails, delete it
                } else {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    // Failures while reading or writing carry the HTTP status of the otherwise
                    // successful response.
                    listener.onFailure(e, response.code());
                }
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
            // The early return above closes the response itself before returning.
            response.close();
        } else {
            response.close();
            if (listener != null) {
                listener.onFailure(new Exception(response.message()), response.code());
            }
        }

    }
}
