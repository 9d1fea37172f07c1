// Stand-in for the in-house homeplanet FileHelper: a file's bytes and its version (modification
// time).
package org.homeplanet.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileHelper {
    private FileHelper() {
    }

    /** The file's last-modified time, 0 when it does not exist. */
    public static long readVersion(File file) {
        return file.exists() ? file.lastModified() : 0L;
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
