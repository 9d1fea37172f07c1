package com.zalrelin.guide.jsapi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the page's calls (JsApi, on the bridge's thread) to the guide screens that observe them.
 */
public class JsNotifier {
    private static final JsNotifier instance = new JsNotifier();

    private final List<JsCallback> observers = new CopyOnWriteArrayList<>();

    public static JsNotifier getInstance() {
        return instance;
    }

    public void addObserver(JsCallback observer) {
        observers.add(observer);
    }

    public void removeObserver(JsCallback observer) {
        observers.remove(observer);
    }

    /** The page chose an option. */
    public void setOption(String name, String featureId, String dataId) {
        for (JsCallback observer : observers) {
            observer.onOptionChanged(name, featureId, dataId);
        }
    }

    /** The page was scrolled to its end (or back away from it). */
    public void pageScrollToEnd(String name, boolean scrollEnd) {
        for (JsCallback observer : observers) {
            observer.onPageScrollToEnd(name, scrollEnd);
        }
    }

    public interface JsCallback {
        void onPageScrollToEnd(String name, boolean scrollEnd);

        void onOptionChanged(String name, String featureId, String dataId);
    }
}
