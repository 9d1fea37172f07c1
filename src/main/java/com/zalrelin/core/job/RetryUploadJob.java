/*
 * Runs a fetch-and-store attempt as a background job and, when it fails, schedules itself again a
 * minute later, keeping the attempt count in a persisted integer. A success cancels pending runs
 * for the tag. Repeated failures stop once the count reaches 15, after which the count is reset
 * and pending runs are cancelled.
 */
package com.zalrelin.core.job;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobManager;
import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyNecessaryLoader;

import java.util.concurrent.TimeUnit;

import org.common.identity.util.Analytics;

public class RetryUploadJob extends Job {

  private static final long RETRY_INTERVAL = TimeUnit.MINUTES.toMillis(1);

  @Override
  protected Result onRunJob(Params params) {
    Context appContext = FantasyManager.getAppContext();

    boolean success = FantasyNecessaryLoader.fetchAndStore(appContext);
    if (!success) {
      // Trace: over fifteen rescheduled failures the stored count goes 0→1 through 14→15, and the
      // sixteenth failure sees 15 and gives up.
      int retryTime = Analytics.getInt(appContext, "p_k_retry_time", 0);
      // Give up after 15 failed attempts and reset the counter
      if (retryTime >= 15) {
        Analytics.setInt(appContext, "p_k_retry_time", 0);
        JobManager.instance().cancelAllForTag("Fantasy.RetryUploadJob");
        return Result.SUCCESS;
      }
      retryTime++;
      Analytics.setInt(appContext, "p_k_retry_time", retryTime);
      scheduleRetry();
    } else {
      JobManager.instance().cancelAllForTag("Fantasy.RetryUploadJob");
    }
    return success ? Result.SUCCESS : Result.FAILURE;
  }

  /**
   * setUpdateCurrent replaces any pending request with the same tag, so at most one retry stays
   * queued; any exception while building or scheduling is swallowed, and then no retry is queued.
   */
  public static void scheduleRetry() {
    try {
      new JobRequest.Builder("Fantasy.RetryUploadJob")
          .setBackoffCriteria(RETRY_INTERVAL, JobRequest.BackoffPolicy.LINEAR)
          .setExact(TimeUnit.MINUTES.toMillis(1))
          .setUpdateCurrent(true)
          .setRequiredNetworkType(JobRequest.NetworkType.ANY)
          .build()
          .schedule();
    } catch (Exception ignore) {
    }
  }
}
