package com.renvavan.emoji.common.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    /**
     * Returns the extension of the file name including the dot, or "unknown" if there is none.
     */
    public static String getExtension(File file) {
        // Extension includes the dot: "a.tar.gz" gives ".gz". Dot-files such as ".rc" return the
        // whole name.
        String name = file.getName();
        String file_suffix = "unknown";
        int dot = name.lastIndexOf('.');
        if (dot != -1) {
            file_suffix = name.substring(dot);
        }

        return file_suffix;
    }

    /**
     * Returns the last segment of the given path.
     *
     * @param path        a path String, can be relative or absolute.
     * @param nameAlsoDir if true, a trailing slash is stripped and the name before it is returned.
     * @return last path segment
     */
    public static String getLastPathSegment(String path, boolean nameAlsoDir) {
        // Examples: "/a" gives "a", "a/b/" with nameAlsoDir gives "b" and without it "", and "/"
        // or "abc" come back unchanged.
        int index = path.lastIndexOf('/');
        if (index != -1 && !TextUtils.equals(path, "/")) {
            if (index == 0 && path.length() > 1) {
                return path.substring(1);
            } else if (index == path.length() - 1 && nameAlsoDir) {
                return getLastPathSegment(path.substring(0, path.length() - 1), nameAlsoDir);
            } else {
                return path.substring(index + 1);
            }
        } else {
            return path;
        }
    }

    public static String getNameWithoutExtension(String path) {
        String fullName = getLastPathSegment(path, true);
        int lastDot = fullName.lastIndexOf(".");
        // A leading dot is kept, so ".rc" stays ".rc".
        if (lastDot > 0)
            return fullName.substring(0, lastDot);
        return fullName;
    }

    public static String getTrailingName(String path) {
        // Returns "" when the path has no separator, e.g. "file" yields "", while "a/b" yields
        // "b".
        String[] segments = path.split("/");
        if (segments.length > 1) {
            int length = segments[segments.length - 1].length();
            return path.substring(path.length() - length, path.length());
        } else {
            return "";
        }
    }

    public static boolean exists(String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            return false;
        }
        File file = new File(picPath);
        return file.exists();
    }

}
