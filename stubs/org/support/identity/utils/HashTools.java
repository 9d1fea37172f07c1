// Stand-in for the in-house identity SDK's HashTools: a MessageDigest of some bytes.
package org.support.identity.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashTools {
    private HashTools() {
    }

    /** The digest with the named algorithm, or null when the algorithm is unknown. */
    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
