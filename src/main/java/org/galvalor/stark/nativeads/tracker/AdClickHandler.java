package org.galvalor.stark.nativeads.tracker;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.galvalor.stark.nativeads.BaseNativeAd2;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Impression tracker: polls the added views on the main thread, and once a view has been shown
 * with enough visible area (ad.getMinVisiblePercent() percent) for ad.getMinVisibleMs() ms,
 * records the ad's impression once (markImpressionRecorded, then onClick).
 */
public class AdClickHandler {

    private static final long POLL_MS = 100;

    private final View rootView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, BaseNativeAd2> views = new WeakHashMap<>();
    private final Map<View, Long> visibleSince = new WeakHashMap<>();
    private boolean scheduled;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            check();
        }
    };

    public AdClickHandler(View rootView) {
        this.rootView = rootView;
    }

    public void addView(View view, BaseNativeAd2 ad) {
        if (view == null || ad == null) {
            return;
        }
        views.put(view, ad);
        visibleSince.remove(view);
        schedule();
    }

    /**
     * Stops tracking every view added so far.
     */
    public void clear() {
        views.clear();
        visibleSince.clear();
        handler.removeCallbacks(poll);
        scheduled = false;
    }

    public void destroy() {
        clear();
    }

    private void schedule() {
        if (!scheduled && !views.isEmpty()) {
            scheduled = true;
            handler.postDelayed(poll, POLL_MS);
        }
    }

    private void check() {
        long now = SystemClock.uptimeMillis();
        for (View view : new ArrayList<>(views.keySet())) {
            BaseNativeAd2 ad = views.get(view);
            if (ad == null || ad.isImpressionRecorded()) {
                views.remove(view);
                visibleSince.remove(view);
                continue;
            }
            if (!isVisible(view, ad.getMinVisiblePercent())) {
                visibleSince.remove(view);
                continue;
            }
            Long since = visibleSince.get(view);
            if (since == null) {
                visibleSince.put(view, now);
            } else if (now - since >= ad.getMinVisibleMs()) {
                views.remove(view);
                visibleSince.remove(view);
                ad.markImpressionRecorded();
                ad.onClick(view);
            }
        }
        schedule();
    }

    private boolean isVisible(View view, int minPercent) {
        if (!view.isShown() || (rootView != null && !rootView.isShown())) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long total = (long) view.getWidth() * view.getHeight();
        long visible = (long) rect.width() * rect.height();
        return total > 0 && visible * 100 >= minPercent * total;
    }
}
