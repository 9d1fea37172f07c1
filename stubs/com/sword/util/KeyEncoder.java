// Stand-in for the in-house KeyEncoder: a cache key for some bytes, their lower-case hex MD5 (a
// valid disk-cache key), through the shared Md5Utils stand-in.
package com.sword.util;

import com.common.util.Md5Utils;

import java.io.ByteArrayInputStream;

public final class KeyEncoder {
    private KeyEncoder() {
    }

    public static String encode(byte[] data) {
        return Md5Utils.md5(new ByteArrayInputStream(data));
    }
}
