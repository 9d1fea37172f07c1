/*
 * Records uptime timestamps in a two-level map, keyed first by an id and then by a string tag, and
 * computes the gap between two tags of the same id. Integer tags are turned into strings, and the
 * suffix variants append a suffix to the tag so one stage can be timed separately per ad source.
 * Every read and write locks on the class object, which getInstance's double-checked creation also
 * locks on.
 */
package org.galvalor.stark.tracking;

import android.os.SystemClock;

import java.util.HashMap;

public class TimingTracker {
    private static TimingTracker instance = null;

    private TimingTracker() {
    }

    public static TimingTracker getInstance() {
        if (instance == null) {
            synchronized (TimingTracker.class) {
                if (instance == null) {
                    instance = new TimingTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The outer key is the id and the inner key is the tag string; values are uptime milliseconds.
     */
    private HashMap<String, HashMap<String, Long>> timestamps = new HashMap<>();

    public void recordTime(String id, int tag) {
        recordTime(id, String.valueOf(tag));
    }

    public void recordTime(String id, String tag) {
        // Uptime milliseconds do not move with wall-clock changes, so differences between stamps
        // stay consistent.
        Long time = SystemClock.uptimeMillis();
        synchronized (TimingTracker.class) {
            HashMap<String, Long> times;
            // The inner map is created on the first record for an id, and recording the same tag
            // again overwrites the earlier time.
            if (!timestamps.containsKey(id)) {
                times = new HashMap<>();
            } else {
                times = timestamps.get(id);
            }

            times.put(tag, time);
            timestamps.put(id, times);
        }
    }

    public long getTime(String id, String tag) {
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(id)) {
                HashMap<String, Long> times = timestamps.get(id);
                if (times != null && times.containsKey(tag)) {
                    return times.get(tag);
                }
            }

            // -1 marks a missing id or tag.
            return -1;
        }
    }

    public long elapsedBetween(String id, int fromTag, int toTag) {
        return elapsedBetween(id, String.valueOf(fromTag), String.valueOf(toTag));
    }

    public long elapsedBetween(String id, String fromTag, String toTag) {
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(id)) {
                // getTime takes the same class lock again, which Java allows because monitors are
                // reentrant.
                long from = getTime(id, fromTag);
                long to = getTime(id, toTag);

                // A missing stamp on either side gives -1; otherwise the result is the difference,
                // e.g. from=1000 and to=1250 give 250, and a to earlier than from gives a negative
                // value.
                if (from > 0 && to > 0) {
                    return to - from;
                }
            }
            return -1;
        }
    }

    public void recordTimeWithSuffix(String id, int tag, String suffix) {
        recordTimeWithSuffix(id, String.valueOf(tag), suffix);
    }

    public void recordTimeWithSuffix(String id, String tag, String suffix) {
        recordTime(id, tag + suffix);
    }

    public long elapsedBetweenWithSuffix(String id, int fromTag, int toTag, String suffix) {
        // The suffix is appended to the decimal string of each tag, e.g. tag 67246709 with suffix
        // "ab" becomes the key "67246709ab".
        return elapsedBetween(id, fromTag + suffix, toTag + suffix);
    }

    public void clearTime(String id, int tag) {
        removeTime(id, String.valueOf(tag));
    }

    public void clearTimeWithSuffix(String id, int tag, String suffix) {
        removeTime(id, tag + suffix);
    }

    public void removeTime(String id, String tag) {
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(id)) {
                HashMap<String, Long> times = timestamps.get(id);
                if (times != null && times.containsKey(tag)) {
                    times.remove(tag);
                }

                // When an id's last tag is removed, the id's entry is dropped as well, so finished
                // ids do not pile up.
                if (times.size() == 0) {
                    timestamps.remove(id);
                }
            }
        }
    }

    /**
     * Clears the five stage stamps for this suffix.
     */
    public void clearAllStages(String id, String suffix) {
        // These five tags are the ones stamped with a suffix by AdFillEvent.logFill, AdFillEvent,
        // AdLoadEvent, AdRequestEvent and AdShowEvent.
        clearTimeWithSuffix(id, 50475125, suffix);
        clearTimeWithSuffix(id, 67246709, suffix);
        clearTimeWithSuffix(id, 67246197, suffix);
        clearTimeWithSuffix(id, 67246453, suffix);
        clearTimeWithSuffix(id, 67245685, suffix);
    }
}
