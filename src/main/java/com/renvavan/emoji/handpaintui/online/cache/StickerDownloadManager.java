/*
 * Starts sticker package downloads through HandPaintHelper, tracks which resource ids are in
 * flight, and broadcasts each status change to every registered DownloadListener. startDownload
 * adds the id to downloadingIds with a start time, sets the resource to status 2 and notifies,
 * reports the start, then hands a ProgressCallback to the helper. That callback updates the
 * resource status and notifies listeners; in onStart and onFailure it also clears the id and its
 * start time and reports the elapsed milliseconds. An id can be started again only after one of
 * those two callbacks has removed it.
 */
package com.renvavan.emoji.handpaintui.online.cache;

import com.renvavan.emoji.handpaint.callback.ProgressCallback;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.input.stats.events.StatReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StickerDownloadManager {

    private static StickerDownloadManager instance;
    private Set<DownloadListener> listeners = new HashSet<>();
    private Set<Long> downloadingIds = new HashSet<>();

    private StickerDownloadManager() { }

    /**
     * Creates the single shared instance on first use; the lock is taken only while instance is
     * still null.
     */
    public static StickerDownloadManager getInstance() {
        if (instance == null) {
            synchronized (StickerDownloadManager.class) {
                if (instance == null) {
                    instance = new StickerDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners live in a HashSet, so adding an equal listener a second time has no effect.
     */
    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void notifyStatus(long id, int status) {
        for (DownloadListener listener : listeners) {
            listener.onStatusChanged(id, status);
        }
    }

    public boolean isDownloading(long id) {
        return downloadingIds != null && downloadingIds.contains(id);
    }

    private Map<Long, Long> startTimes = new HashMap<>();
    private final boolean active=false;
    private final String key="";

    public void startDownload(final HandPaintResource resource) {
        final long id = resource.getId();
        // A second call for an id already in downloadingIds returns without starting another
        // download.
        if (downloadingIds.contains(id)) {
            return;
        }
        downloadingIds.add(id);
        // The start time has to be stored before the download begins, because the callbacks
        // subtract it to report the elapsed time.
        startTimes.put(id, System.currentTimeMillis());
        ProgressCallback callback = new ProgressCallback() {
            @Override
            public void onStart() {
                // 下载成功
                Long start = startTimes.get(id);
                StatReporter.reportEnd(resource.getId() + "", "sticker", resource.getFileSize(), System.currentTimeMillis() - start, 200, null);

                downloadingIds.remove(id);
                startTimes.remove(id);
                resource.setStatus(3);
                notifyStatus(resource.getId(), 3);
            }

            @Override
            public void onProgress(long totalSize, long downSize) {
                // 正在下载
                resource.setStatus(2);
                notifyStatus(resource.getId(), 2);
            }

            @Override
            public void onFailure(Exception e, int errorCode) {
                // 下载失败
                Long start = startTimes.get(id);
                downloadingIds.remove(id);
                startTimes.remove(id);
                // An errorCode of 0 skips the stat report, but the id is still cleared and status
                // 4 is still set and broadcast.
                if (errorCode != 0) {
                    StatReporter.reportEnd(resource.getId() + "", "sticker", resource.getFileSize(), System.currentTimeMillis() - start, errorCode, e.getMessage());
                }
                resource.setStatus(4);
                notifyStatus(resource.getId(), 4);
            }
        };
        resource.setStatus(2);
        notifyStatus(resource.getId(), 2);

        StatReporter.reportStart(resource.getId() + "", "sticker");

        HandPaintHelper.downloadPackage(resource, resource.getDownloadUrl(), resource.getChecksum(), callback);
    }

}
