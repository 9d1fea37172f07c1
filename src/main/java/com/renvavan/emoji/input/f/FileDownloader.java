/*
 * Downloads a file over HTTP into a target path and checks the result against an MD5 sent in a
 * response header. It retries up to a budget and reports start and end stats. Async calls go
 * through download, which enqueues one FileDownloader per attempt as the OkHttp callback. Each
 * retry creates a new instance with a smaller budget. downloadSync runs the same onResponse logic
 * on the calling thread, turns failedMessage into an IOException, and makes no retries. All calls
 * share one lazily built client.
 */
package com.renvavan.emoji.input.f;

import com.common.util.Md5Utils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.PdkGlobalProp;
import com.renvavan.emoji.common.util.FileUtils;
import com.renvavan.emoji.input.stats.events.StatReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader implements Callback {

    private static final String TAG = "b";

    private final String url;

    private final File targetFile;
    private final DownloadListener listener;
    /**
     * Counts failures handled by this instance. Once it passes maxRetries, retries stop.
     */
    private int retryCount;
    private int maxRetries;
    private Locale locale;
    /**
     * Set only when retries run out. downloadSync reads it to decide whether to throw.
     */
    private String failedMessage;

    /**
     * Built on first use by getClient and then shared by every download.
     */
    private static OkHttpClient client;
    private long startTime;

    /**
     * Building an instance starts the elapsed-time clock and reports a start stat, so each attempt
     * reports its own start.
     */
    private FileDownloader(Locale locale, String url, File targetFile, DownloadListener listener, int maxRetries) {
        this.url = url;
        this.maxRetries = maxRetries;
        this.targetFile = targetFile;
        this.listener = listener;
        this.locale = locale;
        this.startTime = System.currentTimeMillis();
        StatReporter.reportStart(FileUtils.getNameWithoutExtension(targetFile.getName()), "dictionary");
    }

    /**
     * By default a failed attempt is retried once.
     */
    public static Call download(Locale locale, String url, File targetFile, DownloadListener listener) {
        return download(locale, url, targetFile, listener, 1);
    }

    /**
     * The returned Call can be cancelled. retry checks for cancellation and gives up instead of
     * starting a new attempt.
     */
    public static Call download(Locale locale,String url, File targetFile, DownloadListener listener, int maxRetries) {
        Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        call.enqueue(new FileDownloader(locale, url, targetFile, listener, maxRetries));
        return call;
    }

    /**
     * The budget is 0 and there is no listener, so the first failure sets failedMessage right away
     * and this method throws it.
     */
    public static void downloadSync(Locale locale, String url, File targetFile) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Call call = getClient().newCall(request);
        Response response = call.execute();
        FileDownloader downloader = new FileDownloader(locale, url, targetFile, null, 0);
        downloader.onResponse(call, response);
        if (downloader.failedMessage != null) {
            throw new IOException(downloader.failedMessage);
        }
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }

        return client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        retry(e.getMessage(), call);
        reportStat(499, e.getMessage(), 0);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {

            // An existing file is replaced through a temp file in the same folder
            boolean targetFileExisted = targetFile.exists();
            File outputFile;
            if (targetFileExisted) {
                // The temp file sits beside the target, so the old file stays in place until the
                // new one passes validation.
                outputFile = File.createTempFile(targetFile.getName(), ".tmp", targetFile.getParentFile());
            } else {
                outputFile = targetFile;
            }

            byte[] buf = new byte[2048];

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                // This can be -1 when the server sends no length. It is passed unchanged to
                // onProgress and the stats.
                long contentLength = response.body().contentLength();
                inputStream = response.body().byteStream();
                outputStream = new FileOutputStream(outputFile);
                long downloadLength = 0;

                while(true) {
                    int readLength = inputStream.read(buf);
                    if (readLength == -1) {
                        break;
                    }
                    downloadLength += readLength;
                    outputStream.write(buf, 0, readLength);
                    if (listener != null) {
                        listener.onProgress(contentLength, downloadLength);
                    }
                }

                outputStream.flush();

                // The server sends the file's md5 in quotes in a configured header
                String etag =  response.header(PdkGlobalProp.getInstance(AppApplication.getAppContext()).getEtagHeaderName());
                // The header must equal the file's MD5 in double quotes, compared without regard
                // to case. A missing header gives null, which never matches, so it counts as a
                // failed validation.
                if (!("\"" + Md5Utils.fileMd5(outputFile.getAbsolutePath()) +"\"").equalsIgnoreCase(etag)) {
                    reportStat(1000, "File md5 validation failed", contentLength);
                    retry("文件不完整", call);

                } else {
                    reportStat(response.code(), response.message(), contentLength);

                    // A replacement happens only after validation. The old file is deleted and the
                    // temp file is renamed onto the target path.
                    if (targetFileExisted) {
                        targetFile.delete();
                        outputFile.renameTo(targetFile);
                    }

                    if (listener != null) {
                        listener.onSuccess(locale, targetFile);
                    }
                }

            } catch (Exception e) {
                // Read or write errors, including a failed stream, are reported with the HTTP
                // status and a length of 0, and then retried.
                reportStat(response.code(), response.message(), 0);
                retry(e.getMessage(), call);

            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            response.close();

            // After a successful rename this delete has nothing to remove. After a failed check it
            // discards the rejected temp file.
            if (targetFileExisted) {
                outputFile.delete();
            }

        } else {
            response.close();
            retry("not find file", call);
            reportStat(response.code(), response.message(), 0);

        }
    }

    /**
     * Each retry enqueues a new download whose budget is maxRetries minus retryCount. With a
     * budget of 1, the first failure starts an attempt with budget 0, and that attempt's first
     * failure calls onError.
     */
    private void retry(String message, Call call) {
        retryCount++;
        if ((retryCount <= maxRetries) && !call.isCanceled()) {
            download(locale, url, targetFile, listener, maxRetries - retryCount);
        } else {
            failedMessage = message != null ? message : "download failed";
            if (listener != null) {
                listener.onError(locale, message);
            }
        }
    }

    /**
     * The elapsed time is measured from this instance's construction, so it covers only the
     * current attempt.
     */
    private void reportStat(int code, String msg, long contentLength) {
        StatReporter.reportEnd(FileUtils.getNameWithoutExtension(targetFile.getName()), "dictionary", contentLength, System.currentTimeMillis() - startTime, code, msg);
    }

    /**
     * Callbacks run on OkHttp's callback thread for async downloads. onProgress is called after
     * every buffer written.
     */
    public interface DownloadListener {
        void onSuccess(Locale l, File targetFile);
        void onProgress(long contentLength, long downloadLength);
        void onError(Locale l,String message);
    }
}
