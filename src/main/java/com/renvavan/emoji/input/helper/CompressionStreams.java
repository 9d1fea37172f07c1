package com.renvavan.emoji.input.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 输入流工具类
 * - GZIP解压流包装
 */
public final class CompressionStreams {

    /**
     * Returns the same stream, so plain and gzip inputs can be picked through one call shape.
     */
    public static InputStream wrapPlain(InputStream input) {
        return input;
    }

    /**
     * 包装GZIP解压流
     *
     * @param stream 原始流
     * @return GZIP解压流
     * @throws IOException 读取GZIP头失败时抛出
     */
    public static InputStream wrapGzip(InputStream stream) throws IOException {
        // The GZIPInputStream constructor reads the gzip header immediately, so a bad header
        // throws here, before any caller read.
        InputStream gzipStream = new GZIPInputStream(stream);

        return gzipStream;
    }
}
