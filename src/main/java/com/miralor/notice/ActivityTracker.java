/*
 * Tracks the app's activities through one process-wide lifecycle callback and keeps three pieces
 * of static state: a count of resumed activities, a weak reference to the most recently resumed
 * activity, and a list of listeners told about every start and stop. register must run before
 * isForeground or getTopActivity mean anything; until then the count stays zero and the top
 * activity is null. Listeners are copied before each dispatch, so a listener may remove itself
 * from inside its own callback, as ForegroundNoticeHandler does.
 */
package com.miralor.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("LongLogTag")
public class ActivityTracker {

    /**
     * Called for every activity in the process, not only for the first or last one.
     */
    interface ActivityListener {
        void onStarted(Activity activity);

        void onStopped(Activity activity);
    }

    /**
     * Guards register so that a second call does not add a second callback set, which would count
     * each resume twice.
     */
    private static boolean initialized;
    /**
     * Weak, so holding the top activity never keeps a finished activity alive. It starts empty, so
     * getTopActivity returns null before the first resume.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Goes up on resume and down on pause. For example, A resumed gives 1; opening B pauses A (0),
     * then resumes B (1), so the app still reads as foreground.
     */
    private static AtomicInteger resumedCount = new AtomicInteger(0);
    private static List<ActivityListener> listeners = new ArrayList<>();

    static synchronized void register(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Iterates over a snapshot so that a listener calling removeListener during
                // dispatch does not change the list being looped over.
                List<ActivityListener> ll = new ArrayList<>(listeners);
                for (ActivityListener l : ll) {
                    l.onStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 未做同步处理，有点风险
                topActivity = new WeakReference<>(activity);
                resumedCount.incrementAndGet();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // A pause with no matching counted resume, such as an activity resumed before
                // register ran, would otherwise push the count below zero.
                if (resumedCount.get() <= 0) {
                    return;
                }
                resumedCount.decrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                List<ActivityListener> ll = new ArrayList<>(listeners);
                for (ActivityListener l : ll) {
                    l.onStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the reference only when the destroyed activity is the current top, so a
                // newer top survives an older activity's destroy.
                clearIfTop(activity);
            }
        });
    }

    private static void clearIfTop(Activity activity) {
        Activity top = topActivity.get();
        if (top == null) {
            return;
        }
        // Compares by identity, not equals.
        if (top == activity) {
            topActivity.clear();
        }
    }

    public static boolean isForeground() {
        return resumedCount.get() > 0;
    }

    static Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Null is ignored and duplicates are kept, so adding the same listener twice delivers each
     * event to it twice.
     */
    public static void addListener(ActivityListener l) {
        if (l == null) {
            return;
        }
        listeners.add(l);
    }

    /**
     * Removes one matching entry, and ignores null.
     */
    public static void removeListener(ActivityListener l) {
        if (l == null) {
            return;
        }
        listeners.remove(l);
    }
}
