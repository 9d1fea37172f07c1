package org.welmero.download;

import android.content.Context;
import android.text.TextUtils;

import org.support.identity.utils.HashTools;
import org.support.identity.utils.HexTools;
import org.welmero.NeptuneBootstrap;
import org.welmero.cache.TaskRecord;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import bolts.Task;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a config file in the background; a file whose md5 matches replaces the target and the
 * file-update listeners are told.
 */
public class Downloader {

    private static final OkHttpClient client = new OkHttpClient();

    public static void start(final Context context, final String url, final File target, final TaskRecord record) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return download(url, target, record);
            }
        });
    }

    private static boolean download(String url, File target, TaskRecord record) {
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            byte[] data = response.body().bytes();
            if (!TextUtils.isEmpty(record.checksum)
                    && !record.checksum.equalsIgnoreCase(HexTools.encode(HashTools.digest("MD5", data)))) {
                return false;
            }
            target.getParentFile().mkdirs();
            Files.write(temp.toPath(), data);
            if (!temp.renameTo(target)) {
                temp.delete();
                return false;
            }
        } catch (IOException | IllegalArgumentException e) {
            temp.delete();
            return false;
        }
        NeptuneBootstrap.notifyFileUpdate(target.getName(), target.getAbsolutePath());
        return true;
    }
}
