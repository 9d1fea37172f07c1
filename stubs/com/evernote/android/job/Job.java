// Stand-in for Evernote's android-job Job: the work the JobManager runs for a scheduled request.
package com.evernote.android.job;

public abstract class Job {

    public enum Result {
        SUCCESS,
        FAILURE
    }

    /** What the job was scheduled with. */
    public static final class Params {
        private final JobRequest request;

        Params(JobRequest request) {
            this.request = request;
        }
    }

    protected abstract Result onRunJob(Params params);

    final Result run(JobRequest request) {
        return onRunJob(new Params(request));
    }
}
