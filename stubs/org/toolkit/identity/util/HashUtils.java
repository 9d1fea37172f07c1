// Stand-in for the in-house toolkit's HashUtils: lower-case hex MD5 of some bytes (through the
// shared Md5Utils stand-in).
package org.toolkit.identity.util;

import com.common.util.Md5Utils;

import java.io.ByteArrayInputStream;

public final class HashUtils {
    private HashUtils() {
    }

    public static String toHexDigest(byte[] data) {
        return Md5Utils.md5(new ByteArrayInputStream(data));
    }
}
