// Stand-in for Evernote's android-job JobRequest and its Builder: a tagged job to run after a
// delay, scheduled through the JobManager.
package com.evernote.android.job;

public final class JobRequest {

    public enum BackoffPolicy {
        LINEAR
    }

    public enum NetworkType {
        ANY
    }

    private final String tag;
    private final long delayMs;
    private final boolean updateCurrent;
    private final long backoffMs;
    private final BackoffPolicy backoffPolicy;
    private final NetworkType networkType;

    private JobRequest(Builder builder) {
        this.tag = builder.tag;
        this.delayMs = builder.delayMs;
        this.updateCurrent = builder.updateCurrent;
        this.backoffMs = builder.backoffMs;
        this.backoffPolicy = builder.backoffPolicy;
        this.networkType = builder.networkType;
    }

    public String getTag() {
        return tag;
    }

    long getDelayMs() {
        return delayMs;
    }

    boolean isUpdateCurrent() {
        return updateCurrent;
    }

    /** Schedules the job; answers its id. */
    public int schedule() {
        return JobManager.instance().schedule(this);
    }

    public static final class Builder {
        private final String tag;
        private long delayMs;
        private boolean updateCurrent;
        private long backoffMs = 30000L;
        private BackoffPolicy backoffPolicy = BackoffPolicy.LINEAR;
        private NetworkType networkType = NetworkType.ANY;

        public Builder(String tag) {
            this.tag = tag;
        }

        public Builder setBackoffCriteria(long backoffMs, BackoffPolicy policy) {
            this.backoffMs = backoffMs;
            this.backoffPolicy = policy;
            return this;
        }

        /** Runs the job once, this many milliseconds from now. */
        public Builder setExact(long delayMs) {
            this.delayMs = delayMs;
            return this;
        }

        /** Replaces a pending job with the same tag instead of adding another. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetworkType(NetworkType type) {
            this.networkType = type;
            return this;
        }

        public JobRequest build() {
            return new JobRequest(this);
        }
    }
}
