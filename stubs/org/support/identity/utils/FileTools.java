// Stand-in for the in-house identity SDK's FileTools: a file's version (its modification time) and
// recursive delete.
package org.support.identity.utils;

import java.io.File;

public final class FileTools {
    private FileTools() {
    }

    /** The file's last-modified time, 0 when it does not exist (the flag does not change it here). */
    public static long getVersion(String path, boolean option) {
        File file = new File(path);
        return file.exists() ? file.lastModified() : 0L;
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
