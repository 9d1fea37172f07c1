package org.galvalor.http;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers for HTTP bodies.
 */
public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8; null when the stream is null or cannot be read.
     */
    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
