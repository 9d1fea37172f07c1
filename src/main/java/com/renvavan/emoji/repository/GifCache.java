/*
 * Disk cache of string values by key, which GifRepository uses to keep downloaded JSON bodies. A
 * lazily made singleton opens a DiskLruCache of up to 10 MB in a GIF_CACHE directory, and get and
 * put read and write each value as UTF-8 text in stream 0 of its entry. When an I/O error hits
 * either one, the whole cache is deleted and opened again. flush does the same wipe on demand, and
 * errors while opening are only printed.
 */
package com.renvavan.emoji.repository;

import android.content.Context;
import android.os.Environment;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.cache.DiskLruCache;
import com.renvavan.emoji.utils.StoragePathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class GifCache {

    private final boolean enabled = false;
    private final String prefix = "";
    private final int sourceVersion = 1;
    private int appVersion = 1;
    private final static String GIF_CACHE = "GIF_CACHE";
    // 10 MB
    private final static long DEFAULT_CACHE_SIZE = 10 * 1024 * 1024;
    private DiskLruCache cache;
    private File diskCachedAddress;

    private static GifCache gifCache;

    public static GifCache getInstance() {
        if (gifCache == null) {
            gifCache = new GifCache();
        }
        return gifCache;
    }

    public void flush() {
        // Acts only on an opened cache: delete drops every entry and openCache starts an empty one
        // in the same directory; a delete error is ignored and the reopen still runs.
        if (cache != null) {
            try {
                cache.delete();
            } catch (IOException e) {
            }
            openCache();
        }
    }

    private GifCache() {

        try {
            diskCachedAddress = resolveCacheDir(AppApplication.getAppContext(), GIF_CACHE);
            openCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private File resolveCacheDir(Context context, String uniqueName) {
        String cachePath;
        try {
            final boolean externalStorageAvailable = Environment
                    .MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            // The internal cache directory is chosen only when external storage is not mounted and
            // is removable; otherwise the StoragePathUtils path is used, and any exception falls
            // back to internal.
            if (!externalStorageAvailable && StoragePathUtils.isExternalStorageRemovable()) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = StoragePathUtils.getStoragePath();
            }
        } catch (Exception e) {
            cachePath = context.getCacheDir().getPath();
            e.printStackTrace();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    private void openCache() {
        try {
            // DiskLruCache.open takes the directory, an app version, the number of values per
            // entry and the byte limit; with one value per entry, every stream here uses index 0.
            cache = DiskLruCache.open(diskCachedAddress, appVersion, sourceVersion, DEFAULT_CACHE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        DiskLruCache.Editor e = null;
        try {
            e = cache.edit(key);
            // edit gives null while the entry is already being edited, and the value is then
            // dropped.
            if (e == null) {
                return;
            }
            if (writeValue(value, e)) {
                cache.flush();
                e.commit();
            } else {
                e.abort();
            }
        } catch (IOException e1) {
            // An I/O error wipes and reopens the whole cache instead of repairing one entry; the
            // editor is aborted afterwards and a failure there is ignored.
            try {
                cache.delete();
                openCache();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (e != null) {
                try {
                    e.abort();
                } catch (IOException e2) {
                }
            }
        }
    }

    private boolean writeValue(String value, DiskLruCache.Editor editor) throws IOException {
        OutputStream os = null;
        try {
            os = editor.newOutputStream(0);
            os.write(value.getBytes(DiskLruCache.UTF_8));
        } finally {
            if (os != null) {
                os.close();
            }
        }
        return true;
    }

    public String get(String key) {
        String value = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                // Reads stream 0 fully as UTF-8; a missing key gives null, and so does an I/O
                // error, after which the cache has been wiped and reopened.
                value = DiskLruCache.readFully(new InputStreamReader(in, DiskLruCache.UTF_8));
            }
        } catch (IOException e) {
            try {
                cache.delete();
                openCache();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // The finally block closes the snapshot on every path that obtained one.
                snapshot.close();
            }

        }
        return value;
    }


}
