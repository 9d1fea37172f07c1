/*
 * Records SystemClock.uptimeMillis stamps in a process-wide singleton, as a map from session id to
 * a map from step key to time. A step key is the step number as text, optionally followed by a
 * suffix, and elapsed time is computed between two stamped keys of the same session. All map
 * access holds the EventTimer class lock. A session's entry is removed once its last step is
 * cleared.
 */
package org.galvalor.stark.interstitial.report;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Keeps per-session step timestamps used to measure how long each event step took.
 */
class EventTimer {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static EventTimer instance;

    /**
     * A session entry is created on its first stamp and removed by removeTimestamp when its inner
     * map becomes empty.
     */
    private HashMap<String, HashMap<String, Long>> timestamps = new HashMap<>();

    private EventTimer() {
    }

    public static EventTimer getInstance() {
        if (null == instance) {
            synchronized (EventTimer.class) {
                if (null == instance) {
                    instance = new EventTimer();
                }
            }
        }

        return instance;
    }

    public void markStep(String sessionId, int step) {
        putTimestamp(sessionId, String.valueOf(step)) ;
    }

    /**
     * The time is read before taking the lock, and any earlier stamp for the same key is
     * overwritten, so timing uses the latest mark.
     */
    public void putTimestamp(String sessionId, String step) {
        long now = SystemClock.uptimeMillis() ;
        synchronized (EventTimer.class) {
            HashMap<String, Long> stepTimestamps = timestamps.containsKey(sessionId)
                    ? timestamps.get(sessionId)
                    : new HashMap<String, Long>() ;

            stepTimestamps.put(step, now) ;
            timestamps.put(sessionId, stepTimestamps) ;
        }
    }

    /**
     * Returns -1 when either the session or the step is absent.
     */
    public long getTimestamp(String sessionId, String step) {
        synchronized (EventTimer.class) {
            if (timestamps.containsKey(sessionId)) {
                HashMap<String, Long> stepTimestamps = timestamps.get(sessionId) ;
                if (null != stepTimestamps && stepTimestamps.containsKey(step)) {
                    return stepTimestamps.get(step) ;
                }
            }

            return -1L  ;
        }
    }

    public long elapsedStep(String sessionId, int step1, int step2) {
        return elapsedBetween(sessionId, String.valueOf(step1), String.valueOf(step2)) ;
    }

    /**
     * Returns t2 - t1 only when both stamps exist, since uptime values are positive, and -1
     * otherwise; for example, 1000 and 1450 give 450. The nested getTimestamp calls re-enter the
     * same class lock, which Java monitors allow.
     */
    public long elapsedBetween(String sessionId, String step1, String step2) {
        synchronized (EventTimer.class) {
            if (timestamps.containsKey(sessionId)) {
                long t1 = getTimestamp(sessionId, step1) ;
                long t2 = getTimestamp(sessionId, step2) ;
                if (t1 > 0L && t2 > 0L) {
                    return t2 - t1 ;
                }
            }
            
            return -1L ;
        }
    }

    public void putStepTimestamp(String sessionId, int step, String subKey) {
        putCompositeTimestamp(sessionId, String.valueOf(step), subKey) ;
    }

    /**
     * Example: step "7" with subKey "ab" is stored under the key "7ab".
     */
    public void putCompositeTimestamp(String sessionId, String step, String subKey) {
        putTimestamp(sessionId, step + subKey) ;
    }

    public long elapsedStepSuffixed(String sessionId, int step1, int step2, String subKey) {
        return elapsedBetween(sessionId, step1 + subKey, step2 + subKey) ;
    }

    public void clearStep(String sessionId, int step) {
        removeTimestamp(sessionId, String.valueOf(step)) ;
    }

    public void clearStepSuffixed(String sessionId, int step, String subKey) {
        removeTimestamp(sessionId, step + subKey) ;
    }

    /**
     * Removing a missing step is a no-op; removing the last step of a session also drops that
     * session's map.
     */
    public void removeTimestamp(String sessionId, String step) {
        synchronized (EventTimer.class) {
            if (timestamps.containsKey(sessionId)) {
                HashMap<String, Long> stepTimestamps = timestamps.get(sessionId) ;
                if (null != stepTimestamps && stepTimestamps.containsKey(step)) {
                    stepTimestamps.remove(step) ;
                }

                if (null != stepTimestamps && 0 == stepTimestamps.size()) {
                    timestamps.remove(sessionId) ;
                }
            }
        }
    }

    /**
     * Clears the four step numbers used by AdEventReporter's placement events for one suffix;
     * other steps in the session stay.
     */
    public void clearAll(String sessionId, String suffix) {
        clearStepSuffixed(sessionId, 50475125, suffix) ;
        clearStepSuffixed(sessionId, 67246709, suffix) ;
        clearStepSuffixed(sessionId, 67246453, suffix) ;
        clearStepSuffixed(sessionId, 67245685, suffix) ;
    }
}
