package org.welmero.cache;

import android.content.Context;

import java.io.File;

/**
 * A config-file download: where it goes and what the finished file must match.
 */
public class TaskRecord {

    public final Context context;
    public File targetFile;
    public String downloadUrl;
    public int mode;
    public String checksum;
    public long fileSize;
    public long version;
    public int priority;

    public TaskRecord(Context context) {
        this.context = context;
    }
}
