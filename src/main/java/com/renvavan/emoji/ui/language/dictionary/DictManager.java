/*
 * Downloads and installs dictionaries for input-method beans in the background, with one
 * DownloadTask per bean. addBeanList and addBeans start a task only when no pending task holds an
 * equal bean. Each task either finds a local dictionary, or looks up the remote entry through
 * LanguageManager and downloads it with FileDownloader. Every path ends in complete or fail, the
 * download path once FileDownloader calls back, and both update and save the bean through
 * LanguageManager. When the pending list empties, checkCompletion shows a summary toast, notifies
 * the progress listener and resets all counters together with the singleton reference.
 */
package com.renvavan.emoji.ui.language.dictionary;

import android.content.Context;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.FileDownloader;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.renvavan.emoji.ui.theme.EnableDictBean;
import org.d.identity.network.NetworkStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

public class DictManager {

    /**
     * Created lazily by getInstance and set back to null by reset once a batch finishes.
     */
    private static DictManager instance;

    /**
     * Pending tasks. The list is created on the first addBeans call as a synchronized list,
     * because tasks remove themselves from background threads.
     */
    private List<DownloadTask> downloadTasks;
    /**
     * Per-batch counters: successes are counted by complete(true), failures by fail, and skips by
     * beans already at state 2. reset zeroes all of them.
     */
    private AtomicInteger successCount = new AtomicInteger(0);
    private AtomicInteger failureCount = new AtomicInteger(0);
    private AtomicInteger skipCount = new AtomicInteger(0);
    /**
     * Time of the batch's first "downloading" toast, or 0 if none has been shown; checkCompletion
     * uses it to hold the result toast until at least 5 seconds later.
     */
    private AtomicLong startTime = new AtomicLong(0);
    /**
     * Each addBeans call overwrites this, so the latest caller's choice applies to the whole
     * pending batch.
     */
    private boolean showResults;

    private DictManager() {}

    /**
     * Creates the instance with double-checked locking on the class object.
     */
    public static DictManager getInstance() {
        if (instance == null) {
            synchronized (DictManager.class) {
                if (instance == null) {
                    instance = new DictManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null array is ignored. A task is added and started only if no pending task has an equal
     * bean (same locale and layout set name, ignoring case), so a repeated request for a
     * dictionary already in progress is dropped.
     */
    synchronized void addBeans(boolean showResults, InputMethodBean... beans) {
        if (beans == null) {
            return;
        }

        if (downloadTasks == null) {
            downloadTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        }

        this.showResults = showResults;
        for (InputMethodBean bean : beans) {
            DownloadTask task = new DownloadTask(bean);
            if (!downloadTasks.contains(task)) {
                downloadTasks.add(task);
                task.start();
            }
        }
    }

    /**
     * Copies the list into an array and then clears the caller's list, so the argument comes back
     * empty and must be modifiable.
     */
    public synchronized void addBeanList(boolean showResults, List<InputMethodBean> beans) {
        if (beans == null) {
            return;
        }

        InputMethodBean[] beanArray = new InputMethodBean[beans.size()];
        beans.toArray(beanArray);
        beans.clear();

        addBeans(showResults, beanArray);
    }

    /**
     * One dictionary job for one bean. Its equality follows the bean, which lets the pending list
     * detect duplicates.
     */
    private class DownloadTask {

        private InputMethodBean bean;

        DownloadTask(InputMethodBean bean) {
            this.bean = bean;
        }

        /**
         * Runs the whole job on a bolts background thread, so start returns at once.
         */
        void start() {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() {
                    //log
                    trackDownload(bean);

                    // A dictionary already on disk for this locale counts as a success without
                    // using the network or the skip counter.
                    if (DictFileUtils.hasDict(bean.locale)) {
                        complete(true);
                        return null;
                    }

                    // With no remote dictionary entry, the state is set to 0 and complete(false)
                    // runs, which posts the bean but counts neither a success nor a failure.
                    EnableDictBean dictBean = LanguageManager.getInstance().findDictionary(bean.locale);
                    if (dictBean == null) {
                        bean.setState(0);
                        complete(false);
                    } else {
                        final Context context = AppApplication.getAppContext();
                        //已下载，跳过下载
                        if (bean.state == 2) {
                            // Skips also count as successes through complete(true);
                            // checkCompletion compares the two counters so that it shows no toast
                            // when every success was a skip.
                            skipCount.set(skipCount.get() + 1);
                            complete(true);
                            return null;
                        }

                        //显示 toast
                        if (startTime.get() == 0 && showResults && NetworkStatus.isNetworkAvailable(context)) {
                            // Only the first task in a batch that gets here with a network
                            // connection shows the start toast; the nonzero startTime then blocks
                            // the rest.
                            startTime.set(System.currentTimeMillis());
                            ToastUtils.showToastRes(context, R.string.notification_download_dict_title);
                        }

                        // A non-numeric version ends the task through fail.
                        try {
                            bean.version = Integer.valueOf(dictBean.version);
                        } catch (NumberFormatException e) {
                            fail();
                            return null;
                        }
                        //下载词典
                        if (!NetworkStatus.isNetworkAvailable(AppApplication.getAppContext())) {
                            fail();
                        } else {
                            String downloadUrl = dictBean.downloadUrl;
                            // The target file is "main_" plus the lower-cased locale plus ".dict"
                            // in the dictionary root; for example, locale "en_US" gives
                            // main_en_us.dict.
                            String fileName = "main_" + bean.locale.toLowerCase() + ".dict";
                            File dictFile = new File(DictFileUtils.getDictRoot(), fileName);
                            FileDownloader.download(new Locale(bean.locale.toLowerCase()),
                                    downloadUrl,
                                    dictFile,
                                    new FileDownloader.DownloadListener() {
                                        @Override
                                        public void onError(Locale locale, String errorCode) {
                                            fail();
                                        }

                                        @Override
                                        public void onProgress(long curr, long total) {
                                        }

                                        @Override
                                        public void onSuccess(Locale locale, File file) {
                                            try {
                                                // Installs under the callback Locale's toString,
                                                // lower-cased; if installation throws, the download
                                                // is counted as a failure.
                                                DictFileUtils.installDictionary(locale.toString().toLowerCase(), file);
                                                complete(true);
                                            } catch (Exception e) {
                                                fail();
                                            }
                                        }
                                    });
                        }
                    }
                    // On the download path the task finishes later inside the listener callbacks,
                    // not when call returns.
                    return null;
                }
            });
        }

        /**
         * A success sets state 2 and increments successCount, while false leaves the state as the
         * caller set it. Either way the bean is posted on EventBus, removed from the pending list,
         * then updated and saved. Removal must come before checkCompletion, or the list would
         * never look empty.
         */
        private void complete(boolean success) {
            if (success) {
                bean.setState(2);
                successCount.set(successCount.get() + 1);
            }
            postEvent(bean);
            downloadTasks.remove(this);

            LanguageManager.getInstance().updateBeanState(bean);
            LanguageManager.getInstance().saveBeans(bean);

            checkCompletion();
        }

        /**
         * Sets state 1 and counts a failure; unlike complete, it posts no EventBus event.
         */
        private void fail() {
            bean.setState(1);
            downloadTasks.remove(this);
            failureCount.set(failureCount.get() + 1);

            LanguageManager.getInstance().updateBeanState(bean);
            LanguageManager.getInstance().saveBeans(bean);

            checkCompletion();
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the beans match or the tasks are the same object; the argument must be a
            // DownloadTask, or the cast throws.
            return bean.equals(((DownloadTask) o).bean) || super.equals(o);
        }
    }

    private void postEvent(InputMethodBean bean) {
        // Wraps the bean in a TagHolder with tag 5 for EventBus subscribers.
        TagHolder tagHolder = new TagHolder(5, bean);
        EventBus.getDefault().post(tagHolder);
    }

    private void trackDownload(InputMethodBean bean) {
        // Logs the requested locale and the source "language" under a fixed event id.
        Bundle b = new Bundle();
        b.putString("name_s", bean.locale);
        b.putString("from_source_s", "language");
        EventLogger.sendEvent(67243125, b);
    }

    /**
     * Acts only once the pending list is empty. A toast appears only if showResults is set and at
     * least one success or failure exists: failed text if any task failed, success text otherwise,
     * and none if every success was a skip. For example, 2 successes including 2 skips show
     * nothing, while 2 successes with 1 skip show the success text.
     */
    private void checkCompletion() {
        if (downloadTasks != null && downloadTasks.isEmpty()) {
            if (showResults && (successCount.get() != 0 || failureCount.get() != 0)) {
                int resId = R.string.multi_language_download_dict_filed;
                boolean showToast = true;
                if (failureCount.get() == 0) {
                    if (skipCount.get() == successCount.get()) {
                        showToast = false;
                    }
                    resId = R.string.dict_download_success;
                }
                if (showToast) {
                    // Keeps the result toast at least 5 seconds after the start toast; finishing
                    // 2000 ms after it delays the toast by 3000 ms on the UI thread. If startTime
                    // is 0, the difference is the current time and the toast shows at once.
                    if (Math.abs(System.currentTimeMillis() - startTime.get()) > 5000) {
                        ToastUtils.showToastRes(AppApplication.getAppContext(),
                                resId);
                    } else {
                        final int finalResId = resId;
                        Task.delay(5000L - Math.abs(System.currentTimeMillis() - startTime.get()))
                                .onSuccess(new Continuation<Void, Void>() {
                                    @Override
                                    public Void then(Task<Void> task) {
                                        ToastUtils.showToastRes(AppApplication.getAppContext(),
                                                finalResId);
                                        return null;
                                    }
                            }, Task.UI_THREAD_EXECUTOR);
                    }
                }

            }

            // The listener receives the final counts before reset clears them and drops the
            // listener.
            if (progressListener != null) {
                progressListener.onProgress(successCount.get(), failureCount.get());
            }
            reset();
        }
    }

    private ProgressListener progressListener;
    /**
     * Cleared by reset, so it covers only the batch that finishes next.
     */
    void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    interface ProgressListener {
        void onProgress(int success, int fail);
    }

    /**
     * Nulling instance makes the next getInstance build a new manager, while this object still
     * clears its own list and counters.
     */
    private void reset() {
        instance = null;
        showResults = false;
        successCount.set(0);
        failureCount.set(0);
        startTime.set(0);
        skipCount.set(0);
        progressListener = null;
        if (downloadTasks != null) {
            downloadTasks.clear();
        }
    }
}
