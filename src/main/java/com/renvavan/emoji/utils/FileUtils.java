/*
 * Path-based file helpers that treat a null or empty path as failure and report results as
 * booleans instead of exceptions. createFile builds the parent directories through makeDirs before
 * it creates the file. renameFile and deleteFile both use deleteRecursively, which removes a
 * directory tree depth first. Parent paths come from the canonical path, or from the given path
 * when canonicalisation fails.
 */
package com.renvavan.emoji.utils;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {

    /**
     * An existing path returns true without being touched. With force set, a non-directory that
     * sits where the parent directory should be is deleted first.
     */
    public static boolean createFile(String path, boolean force) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        //文件已存在, 说明创建成功, 不做处理
        if (FileUtils.exists(path)) {
            return true;
        }
        //create file
        FileUtils.makeDirs(FileUtils.parentOf(path), force); // 创建目录
        try {
            return new File(path).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean makeDirs(String dirPath) {
        return FileUtils.makeDirs(dirPath, false);
    }

    public static boolean makeDirs(String dirPath, boolean force) {
        File dir = new File(dirPath);
        // A regular file at dirPath blocks creation: it is removed when force is set, otherwise
        // the method returns false.
        if (FileUtils.exists(dirPath) && !FileUtils.isDirectory(dirPath)) {
            if (force) {
                FileUtils.deleteRecursively(dir);
            } else {
                return false;
            }
        }
        try {
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is judged by existence afterwards, so a directory that already existed returns
        // true even though mkdirs returns false for it.
        return FileUtils.fileExists(dir);
    }

    public static boolean renameFile(String srcPath, String destPath, boolean deleteDestFile) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        if (!FileUtils.exists(srcPath)) {
            return false;
        }

        // An existing destination is deleted, recursively if it is a directory, only when
        // deleteDestFile is set; otherwise the method returns false.
        if (FileUtils.exists(destPath)) {
            if (deleteDestFile) {
                FileUtils.deleteFile(destPath);
            } else {
                return false;
            }
        }

        try {
            return new File(srcPath).renameTo(new File(destPath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return deleteRecursively(file);
    }

    public static boolean deleteRecursively(File file) {
        // A missing file counts as already deleted.
        if (!FileUtils.fileExists(file)) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else {
            // Directory is empty, or failed to list files
            boolean result = true;
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    // The &= keeps going after a failed child so as much as possible is removed,
                    // yet returns false if any child failed.
                    result &= deleteRecursively(files[i]);
                }
            }
            result &= file.delete(); // Delete empty directory as well
            return result;
        }
    }

    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return FileUtils.fileExists(new File(path));
    }

    public static boolean fileExists(File f) {
        return f != null && f.exists();
    }

    public static String canonicalPath(String path) {
        String result = path;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        try {
            // On failure the original path is returned unchanged.
            result = new File(path).getCanonicalPath();
        } catch (Exception e) {
        }
        return result;
    }

    public static final boolean isDirectory(String path) {
        if (!FileUtils.exists(path)) {
            return false;
        }
        return new File(path).isDirectory();
    }

    public static final String getParentPath(File f) {
        return f == null ? null : f.getParent();
    }

    public static final String parentOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = canonicalPath(path);
        // For example, "/a/b/../c.txt" becomes "/a/c.txt", whose parent is "/a"; the root path has
        // no parent and gives null.
        return getParentPath(new File(path));
    }
}
