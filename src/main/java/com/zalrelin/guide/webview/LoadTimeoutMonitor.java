/*
 * Detects a WebView load that takes too long. It polls a volatile finished flag from an
 * AsyncTask's background thread. If the flag is not set within timeoutMs, which defaults to 30 000
 * ms, the main thread stops loading and notifies the listener. start() resets the flag and records
 * the start time. setFinished(true) or cancel() ends the wait.
 */
package com.zalrelin.guide.webview;

import android.os.AsyncTask;
import android.text.format.Time;
import android.webkit.WebView;

class LoadTimeoutMonitor {

    private WebView webView;
    private OnTimeoutListener listener; // when get timeout, notify listeners
    /**
     * The flag is volatile because the UI thread writes it while the background loop reads it.
     */
    private volatile boolean finished = false; // is load finished ?
    private long timeoutMs = 30 * 1000; // timeout milliseconds
    private TimeoutTask task;

    public LoadTimeoutMonitor(WebView webView, OnTimeoutListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    public OnTimeoutListener getListener() {
        return listener;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void start() {
        // The new task replaces the stored reference. This call does not cancel an earlier task
        // that is still running.
        task = new TimeoutTask(this);
        task.execute();
    }

    public void cancel() {
        if (task != null) {
            // cancel(true) interrupts the sleeping thread. The isCancelled check in onPostExecute
            // then keeps the timeout handling from running.
            task.cancel(true);
            task = null;
        }
    }

    public interface OnTimeoutListener {
        void onTimeout();
    }

    private static class TimeoutTask extends AsyncTask<Void, Void, Integer> {

        private LoadTimeoutMonitor monitor;
        private Time startTime, currentTime;

        protected TimeoutTask(LoadTimeoutMonitor monitor) {
            this.monitor = monitor;
            startTime = new Time();
            currentTime = new Time();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is reset on the UI thread before the background starts, so a true left over
            // from the last page does not end the new wait at once.
            monitor.finished = false;
            startTime.setToNow();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            onResult(result);
        }

        protected void onResult(Integer result) {
            // The background returns -1 for a timeout and 0 for a finished load. Only -1 stops the
            // WebView and calls the listener.
            if (result == -1) {
                monitor.webView.stopLoading(); // stop loading
                if (monitor.listener != null) {
                    monitor.listener.onTimeout();
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return waitForFinish(params);
        }

        protected Integer waitForFinish(Void... params) {
            while (!monitor.finished) {
                try {
                    // Polling every 500 ms means a timeout is noticed up to about half a second
                    // late. With a 30 000 ms limit, -1 is returned at the first check where the
                    // elapsed time exceeds 30 000.
                    Thread.sleep(500);
                } catch (InterruptedException e) { }
                currentTime.setToNow();
                // toMillis(true) ignores daylight-saving adjustments, so the elapsed time is taken
                // from the two wall-clock readings as they are.
                if (currentTime.toMillis(true) - startTime.toMillis(true) > monitor.timeoutMs) {
                    return -1;
                }
            }
            return 0;
        }
    }

}
