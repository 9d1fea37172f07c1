// Stand-in for Evernote's android-job JobCreator: makes the Job for a tag, or null.
package com.evernote.android.job;

public interface JobCreator {
    Job create(String tag);
}
