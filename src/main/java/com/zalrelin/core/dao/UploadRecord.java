/*
 * Holds one upload-tracking row keyed by a file id and a data id, with -1 marking a field left
 * unset so UploadRecordDao leaves it out when writing.
 */
package com.zalrelin.core.dao;

import android.text.TextUtils;

public class UploadRecord {

    public String fileId = "";

    public String dataId = "";

    public int status = -1;

    public long updateTime = -1;

    public long uploadTime = -1;

    public int hasUploaded = -1;

    public UploadRecord(String fileId, String dataId, int status, long updateTime, long uploadTime, int hasUploaded) {
        this.fileId = fileId;
        this.dataId = dataId;
        this.status = status;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.hasUploaded = hasUploaded;
    }

    public UploadRecord(String fileId, String dataId) {
        // Chains through the five-argument constructor, which passes -1 for hasUploaded, so every
        // field beyond the ids stays unset.
        this(fileId, dataId, -1, -1, -1);
    }

    public UploadRecord(String fileId, String dataId, int status) {
        this(fileId, dataId, status, -1, -1);
    }

    public UploadRecord(String fileId, String dataId, int status, long updateTime, long uploadTime) {
        this(fileId, dataId, status, updateTime, uploadTime, -1);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UploadRecord)) {
            return false;
        }

        if (this == object) {
            return true;
        }

        UploadRecord other = (UploadRecord) object;
        // Equal when both ids match by TextUtils.equals, which also treats two nulls as equal;
        // status and times are ignored.
        return !(!TextUtils.equals(this.fileId, other.fileId) || !TextUtils.equals(this.dataId, other.dataId));
    }

    @Override
    public int hashCode() {
        // Agrees with equals, though unequal pairs can collide: ("ab","c") and ("a","bc") both
        // hash "abc".
        return (fileId + dataId).hashCode();
    }

    @Override
    public String toString() {
        // Gives Object's default class-and-hash text, not the field values.
        return super.toString();
    }
}
