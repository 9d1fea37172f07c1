/*
 * Loads the "rx" native library, either from the system library path or from a private copy taken
 * out of the installed APK. loadLibrary calls System.loadLibrary and turns to loadFromFilesDir on
 * an x86 ABI or when anything is thrown. loadFromFilesDir makes files/so_libs, has
 * extractLibFromApk copy lib/<abi>/librx.so out of the APK with an MD5 check, sets mode 0755
 * through PermissionHelper and loads the file by absolute path. The ABI is read once and kept in a
 * static field.
 */
package com.dorvotix.nativelib;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.Md5Utils;
import com.common.util.SystemPropertyReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {
    /**
     * Null until readCpuAbi first runs; after that it is returned as is and never reset.
     */
    private static String cpuAbi;

    /**
     * A null context returns without loading anything. On x86 the extracted copy is loaded first
     * and System.loadLibrary still runs after it. Any Throwable from either step,
     * UnsatisfiedLinkError included, leads to loadFromFilesDir.
     */
    public static void loadLibrary(Context context) {
        if (context == null) return;
        try {
            if ("x86".equals(readCpuAbi())) {
                loadFromFilesDir(context);
            }
            System.loadLibrary("rx");
        } catch (Throwable t) {
            loadFromFilesDir(context);
        }
    }

    private static void loadFromFilesDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) return;
        // The library ends up at <filesDir>/so_libs/librx.so.
        String soDirPath = filesDir.getAbsolutePath() + "/so_libs";
        File soDir = new File(soDirPath);
        String soLibPath = soDirPath + "/librx.so";
        File soLib = new File(soLibPath);
        if (!soDir.exists()) {
            soDir.mkdir();
            // 0755 means owner rwx and group and others r-x, so the directory can be read and
            // searched.
            PermissionHelper.setPermissions(soDirPath, 0755, -1, -1);
        }
        // Extraction runs only when the library file is missing; a file that is already there is
        // loaded without checking its checksum here.
        if (!soLib.exists()) {
            // Deletes every plain file already in so_libs before a fresh copy is written;
            // subdirectories are left in place.
            clearDirectory(soDirPath);
            try {
                File target = new File(soLibPath);
                target.createNewFile();
                extractLibFromApk(context, "librx.so", target);
                PermissionHelper.setPermissions(soLibPath, 0755, -1, -1);
            } catch (Exception ignored) {
                soLib.delete();
            }
        }
        try {
            if (soLib.exists()) {
                // Runtime.load takes an absolute file path, where System.loadLibrary takes only
                // the bare name "rx".
                Runtime.getRuntime().load(soLibPath);
            }
        } catch (Throwable t) {
            // Load errors reach the caller wrapped in an unchecked RuntimeException.
            throw new RuntimeException(t);
        }
    }

    private static void clearDirectory(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        for (File child : children) {
            if (child.isFile() && child.exists()) {
                child.delete();
            }
        }
    }

    /**
     * Reads ro.product.cpu.abi on the first call only. An empty or missing value becomes
     * "armeabi", and any other value, such as "arm64-v8a", is kept as is.
     */
    private static String readCpuAbi() {
        if (cpuAbi != null) return cpuAbi;
        String result = SystemPropertyReader.get("ro.product.cpu.abi");
        if (TextUtils.isEmpty(result)) result = "armeabi";
        cpuAbi = result;
        return result;
    }

    /**
     * Maps the device ABI to one of two library folders in the APK. "armeabi-v7a" and "armeabi"
     * give "armeabi", "x86" gives "x86", and anything else, such as "arm64-v8a", also gives
     * "armeabi". Case is ignored.
     */
    public static String getSupportedAbi() {
        String abi = readCpuAbi();
        if ("armeabi-v7a".equalsIgnoreCase(abi) || "armeabi".equalsIgnoreCase(abi)) {
            return "armeabi";
        } else if ("x86".equalsIgnoreCase(abi)) {
            return "x86";
        }
        return "armeabi";
    }

    /**
     * Copies in 4096-byte chunks until read returns 0 or -1, then flushes; neither stream is
     * closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
    }

    // Copies the ABI-specific library out of the APK unless the existing file already has the same MD5.
    private static void extractLibFromApk(Context context, String libName, File outputFile) {
        // For example, "lib/x86/librx.so" on an x86 device.
        String entryName = "lib/" + getSupportedAbi() + "/librx.so";
        ZipFile zipFile = null;
        try {
            boolean verified = false;
            // publicSourceDir is the path of the installed APK, opened here as a zip archive.
            zipFile = new ZipFile(context.getApplicationInfo().publicSourceDir);
            ZipEntry entry = zipFile.getEntry(entryName);
            InputStream is = zipFile.getInputStream(entry);
            // Hashing uses up this stream, so the copy below opens a second stream on the same
            // entry.
            String entryMd5 = Md5Utils.md5(is);
            is.close();
            // An empty checksum ends the method without writing, and the empty file made by the
            // caller stays.
            if (TextUtils.isEmpty(entryMd5)) return;
            boolean needCopy = true;
            if (outputFile.exists()) {
                if (entryMd5.equals(Md5Utils.fileMd5(outputFile.getAbsolutePath()))) {
                    needCopy = false;
                } else {
                    // If an old file with a different checksum cannot be deleted, the method
                    // returns without copying.
                    outputFile.delete();
                    if (outputFile.exists()) return;
                }
            }
            if (needCopy) {
                InputStream ris = zipFile.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(outputFile);
                copyStream(ris, fos);
                ris.close();
                fos.close();
                verified = entryMd5.equals(Md5Utils.fileMd5(outputFile.getAbsolutePath()));
            }
        } catch (Exception ex) {
            // Any I/O or zip failure becomes a RuntimeException; loadFromFilesDir catches it and
            // deletes the file.
            throw new RuntimeException(ex);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {}
            }
        }
    }
}
