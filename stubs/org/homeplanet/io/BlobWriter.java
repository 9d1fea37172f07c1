// Stand-in for the in-house homeplanet BlobWriter: writes bytes to a file, replacing it through a
// temporary file so a half-written blob is never left in its place.
package org.homeplanet.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BlobWriter {
    private final File file;
    private final File temp;
    private FileOutputStream out;
    private boolean failed;

    public BlobWriter(File file) {
        this.file = file;
        this.temp = new File(file.getPath() + ".tmp");
    }

    public BlobWriter write(byte[] data, int offset, int length) {
        if (failed) {
            return this;
        }
        try {
            if (out == null) {
                out = new FileOutputStream(temp);
            }
            out.write(data, offset, length);
        } catch (IOException e) {
            failed = true;
        }
        return this;
    }

    /** Finishes the file; returns false (and leaves the old file) when writing failed. */
    public boolean close() {
        if (out == null) {
            return false;
        }
        try {
            out.close();
        } catch (IOException e) {
            failed = true;
        }
        if (failed || !temp.renameTo(file)) {
            temp.delete();
            return false;
        }
        return true;
    }
}
