/*
 * Decompresses raw deflate data into a byte array, returning null if the input is corrupt.
 */
package com.renvavan.emoji.input.f.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class DeflateUtils {
    private final static String TAG = "a";

    public static byte[] inflate(byte[] bytes) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Raw deflate data without zlib header
        Inflater inflater = new Inflater(true);
        InflaterInputStream inflaterInputStream = new InflaterInputStream(inputStream, inflater);
        byte[] buffer = new byte[1024];

        try {
            int len;
            // The loop stops when read returns -1 at the end of the stream. All output is gathered
            // in memory.
            while ((len = inflaterInputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            inflaterInputStream.close();
        } catch (Exception e) {
            return null;
        }

        return outputStream.toByteArray();
    }
}
