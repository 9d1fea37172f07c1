/*
 * Keeps a queue of update entries on disk and turns each entry into a download when its target
 * file is out of date. saveTask writes an entry as a serialized blob in the "UpdateQueue"
 * directory. restoreQueue later parses each blob, deletes it and passes the rebuilt entry to
 * enqueue. enqueue maps the entry's location to a directory with resolveDir, checks that the
 * target stays inside that directory, compares versions and then starts Downloader. clearQueue
 * drops every saved blob.
 */
package org.welmero.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.homeplanet.io.BlobWriter;
import org.homeplanet.io.FileHelper;
import org.homeplanet.storage.ExternalStorage;
import org.welmero.bean.NoxBean;
import org.welmero.download.Downloader;
import org.support.identity.utils.FileTools;
import org.support.identity.utils.HashTools;
import org.support.identity.utils.HexTools;

import schema.update.UpdateTask;

public class TaskStore {
    /**
     * Location prefixes that match the branches in resolveDir.
     */
    public static final Set<String> SCHEMES = new HashSet<>();

    static {
        SCHEMES.add("file");
        SCHEMES.add("external");
    }

    /**
     * Maps a location string to a directory. An empty or null value gives the app files dir, and
     * so does "file" or "file:anything". "external:name" gives ExternalStorage.getDir(context,
     * "name"). Any other prefix, or "external" with nothing after the colon, returns null, and
     * enqueue then skips the entry.
     */
    public static File resolveDir(Context context, String path) {
        File dir = null;
        if (TextUtils.isEmpty(path)) {
            dir = context.getFilesDir();
        } else {
            // The limit of 2 keeps any later colons inside the second part, so "external:a:b"
            // passes "a:b" on.
            String[] split = path.split(":", 2);
            if ("file".equals(split[0])) {
                dir = context.getFilesDir();
            } else if ("external".equals(split[0]) && split.length > 1) {
                dir = ExternalStorage.getDir(context, split[1]);
            }
        }
        return dir;
    }

    /**
     * Tests only the lowest bit of flags: flags 3 returns true, flags 2 returns false.
     */
    public static boolean hasFlag(NoxBean.Entry entry) {
        return (entry.flags & 1) == 1;
    }

    public static void enqueue(Context context, NoxBean.Entry entry) {
        File dir = resolveDir(context, entry.location);
        if (dir != null) {
            TaskRecord taskRecord = new TaskRecord(context);
            // fileName may contain ".." segments; the isInsideDir check below rejects any that
            // lead out of dir.
            taskRecord.targetFile = new File(dir, entry.fileName);
            // only download when the target lies inside its folder and the entry is newer than the file on disk
            if (isInsideDir(dir, taskRecord.targetFile)
                    && entry.version > getFileTimestamp(taskRecord.targetFile)) {
                taskRecord.downloadUrl = entry.downloadUrl;
                taskRecord.mode = entry.mode;
                taskRecord.checksum = entry.checksum;
                taskRecord.fileSize = entry.fileSize;
                taskRecord.version = entry.version;
                taskRecord.priority = entry.priority;
                Downloader.start(context, taskRecord.downloadUrl, taskRecord.targetFile, taskRecord);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. If a path cannot be resolved,
     * the result is false and the entry is not downloaded.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/files2" from passing as inside
            // "/data/files".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static long getFileTimestamp(File file) {
        String absolutePath = file.getAbsolutePath();
        long timestamp;
        // Files ending in ".p2" store their version inside the file, read by FileHelper; other
        // files get their version from FileTools.getVersion.
        if (absolutePath.endsWith(".p2")) {
            timestamp = FileHelper.readVersion(file);
        } else {
            timestamp = FileTools.getVersion(absolutePath, false);
        }
        return timestamp;
    }

    public static void saveTask(Context context, NoxBean.Entry entry) {
        // The same file name and location always hash to the same blob name, so saving a newer
        // entry for that pair overwrites the older blob.
        String name = HexTools.encode(HashTools.digest("MD5", (entry.fileName + entry.location).getBytes()));
        File fileStreamPath = context.getFileStreamPath("UpdateQueue");
        fileStreamPath.mkdirs();
        File file = new File(fileStreamPath, name);
        FlatBufferBuilder builder = entry.serialize();
        // A FlatBufferBuilder fills its buffer from the end, so the finished data starts at the
        // buffer's position and is builder.offset() bytes long.
        new BlobWriter(file).write(builder.dataBuffer().array(), builder.dataBuffer().position(), builder.offset()).close();
    }

    public static void restoreQueue(Context context) {
        File fileStreamPath = context.getFileStreamPath("UpdateQueue");
        if (fileStreamPath != null) {
            File[] listFiles = fileStreamPath.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    UpdateTask task = null;
                    try {
                        task = UpdateTask.parse(FileHelper.readBytes(file));
                    } catch (Exception e) {
                    }
                    if (task != null) {
                        // The blob is deleted before enqueue runs, so a restored entry is not
                        // replayed on the next restore even if its download fails. Blobs that fail
                        // to parse stay on disk.
                        file.delete();
                        enqueue(context, new NoxBean.Entry(task));
                    }
                }
            }
        }
    }

    public static void clearQueue(Context context) {
        File fileStreamPath = context.getFileStreamPath("UpdateQueue");
        if (fileStreamPath != null && fileStreamPath.exists()) {
            try {
                // Errors during the delete are ignored, so a partial delete leaves the remaining
                // blobs to be restored later.
                FileTools.delete(fileStreamPath);
            } catch (Throwable th) {
            }
        }
    }
}
