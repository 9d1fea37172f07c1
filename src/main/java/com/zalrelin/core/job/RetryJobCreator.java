/*
 * Maps a job tag to a new job instance for the job manager; any tag other than the retry-upload
 * tag yields null, leaving it to other creators.
 */
package com.zalrelin.core.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class RetryJobCreator implements JobCreator {
  @Override
  public Job create(String tag) {
    switch (tag) {
      case "Fantasy.RetryUploadJob":
        return new RetryUploadJob();
      default:
        return null;
    }
  }
}
