// Stand-in for Evernote's android-job JobManager (obfuscated e_2): jobs scheduled by tag run on a
// background executor after their delay, made by the registered JobCreators.
package com.evernote.android.job;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ConcurrentHashMap;

public final class JobManager {
    private static final String TAG = "JobManager";
    private static JobManager instance;

    private final List<JobCreator> creators = new CopyOnWriteArrayList<>();
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "JobManager");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Pending {
        final JobRequest request;
        ScheduledFuture<?> future;

        Pending(JobRequest request) {
            this.request = request;
        }
    }

    private JobManager() {
    }

    public static synchronized JobManager instance() {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    public void addJobCreator(JobCreator creator) {
        creators.add(creator);
    }

    synchronized int schedule(JobRequest request) {
        if (request.isUpdateCurrent()) {
            cancelAllForTag(request.getTag());
        }
        final int id = nextId.getAndIncrement();
        final Pending entry = new Pending(request);
        pending.put(id, entry);
        entry.future = executor.schedule(() -> run(id, entry), request.getDelayMs(), TimeUnit.MILLISECONDS);
        return id;
    }

    private void run(int id, Pending entry) {
        pending.remove(id);
        Job job = null;
        for (JobCreator creator : creators) {
            job = creator.create(entry.request.getTag());
            if (job != null) {
                break;
            }
        }
        if (job == null) {
            Log.w(TAG, "no JobCreator for " + entry.request.getTag());
            return;
        }
        try {
            job.run(entry.request);
        } catch (RuntimeException e) {
            Log.e(TAG, "job " + entry.request.getTag() + " failed", e);
        }
    }

    /** Cancels every pending job with this tag; answers how many were cancelled. */
    public synchronized int cancelAllForTag(String tag) {
        List<Integer> ids = new ArrayList<>();
        for (Iterator<Map.Entry<Integer, Pending>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Pending> e = it.next();
            if (e.getValue().request.getTag().equals(tag)) {
                ids.add(e.getKey());
            }
        }
        for (Integer id : ids) {
            Pending entry = pending.remove(id);
            if (entry != null && entry.future != null) {
                entry.future.cancel(false);
            }
        }
        return ids.size();
    }
}
