package org.welmero.bean;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

import schema.update.UpdateTask;

/**
 * An update-server answer: the update items it holds.
 */
public class NoxBean implements Cloneable {

    public final String source;
    public final int code;
    public List<NoxBeanItem> items = new ArrayList<>();

    public NoxBean(String source, int code) {
        this.source = source;
        this.code = code;
    }

    public NoxBean copy() throws CloneNotSupportedException {
        NoxBean copy = (NoxBean) clone();
        copy.items = new ArrayList<>(items);
        return copy;
    }

    /**
     * One package update; id and sequence are -1 on the item the store answers when it holds none.
     */
    public static class NoxBeanItem {
        public long id;
        public int sequence;
        /** The downloaded package file, set by the store when there is one. */
        public String downloadPath;
        public final String packageName;
        public final String versionName;
        public final String title;
        public final String description;
        public final int versionCode;
        public final String downloadUrl;
        public final String md5;
        public final long fileSize;
        public final String launchUrl;
        public final String buttonText;
        public final String iconUrl;
        public final String summary;
        public final int minVersion;
        public final long publishTime;
        public final String signature;
        public final String extras;
        public final String imageUrl;
        public final String channelId;
        public final String source;
        public final int policy;

        public NoxBeanItem(String packageName, String versionName, String title, String description,
                           int versionCode, String downloadUrl, String md5, long fileSize, String launchUrl,
                           String buttonText, String iconUrl, String summary, int minVersion, long publishTime,
                           String signature, String extras, String imageUrl, String channelId, String source,
                           int policy) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.title = title;
            this.description = description;
            this.versionCode = versionCode;
            this.downloadUrl = downloadUrl;
            this.md5 = md5;
            this.fileSize = fileSize;
            this.launchUrl = launchUrl;
            this.buttonText = buttonText;
            this.iconUrl = iconUrl;
            this.summary = summary;
            this.minVersion = minVersion;
            this.publishTime = publishTime;
            this.signature = signature;
            this.extras = extras;
            this.imageUrl = imageUrl;
            this.channelId = channelId;
            this.source = source;
            this.policy = policy;
        }
    }

    /**
     * A config file to fetch: where it goes, where it comes from and its checksum, size and version.
     */
    public static class Entry {
        public final String fileName;
        public final String location;
        public final String downloadUrl;
        public final String checksum;
        public final long fileSize;
        public final long version;
        public final int mode;
        public final int priority;
        public final int flags;

        public Entry(String fileName, String location, String downloadUrl, String checksum, long fileSize,
                     long version, int mode, int priority, int flags) {
            this.fileName = fileName;
            this.location = location;
            this.downloadUrl = downloadUrl;
            this.checksum = checksum;
            this.fileSize = fileSize;
            this.version = version;
            this.mode = mode;
            this.priority = priority;
            this.flags = flags;
        }

        public Entry(UpdateTask task) {
            this(task.fileName(), task.location(), task.downloadUrl(), task.checksum(), task.fileSize(),
                    task.version(), task.mode(), task.priority(), task.flags());
        }

        public FlatBufferBuilder serialize() {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            int root = UpdateTask.createUpdateTask(builder, builder.createString(fileName),
                    builder.createString(location), builder.createString(downloadUrl),
                    builder.createString(checksum), fileSize, version, mode, priority, flags);
            builder.finish(root);
            return builder;
        }
    }

    /**
     * The state of a downloaded module.
     */
    public static class ModuleInfo {
        public final String name;
        public final long version;
        public final int status;
        public final String url;
        public final String md5;
        public final long size;
        public final String path;
        public final int type;
        public final int priority;
        public final int flags;
        public final int minVersion;
        public final int maxVersion;
        public final long startTime;
        public final long endTime;
        public final long updateTime;
        public final String channel;
        public final String extra;
        public final String description;
        public final String signature;
        public final String category;

        public ModuleInfo(String name, long version, int status, String url, String md5, long size, String path,
                          int type, int priority, int flags, int minVersion, int maxVersion, long startTime,
                          long endTime, long updateTime, String channel, String extra, String description,
                          String signature, String category) {
            this.name = name;
            this.version = version;
            this.status = status;
            this.url = url;
            this.md5 = md5;
            this.size = size;
            this.path = path;
            this.type = type;
            this.priority = priority;
            this.flags = flags;
            this.minVersion = minVersion;
            this.maxVersion = maxVersion;
            this.startTime = startTime;
            this.endTime = endTime;
            this.updateTime = updateTime;
            this.channel = channel;
            this.extra = extra;
            this.description = description;
            this.signature = signature;
            this.category = category;
        }
    }
}
