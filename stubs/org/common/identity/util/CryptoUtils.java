// Stand-in for the in-house identity SDK's CryptoUtils: random AES keys.
package org.common.identity.util;

import java.security.SecureRandom;

public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static final class AesKeyGenerator {
        private static final SecureRandom RANDOM = new SecureRandom();

        private AesKeyGenerator() {
        }

        /** A new 128-bit key. */
        public static byte[] generateKey() {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            return key;
        }
    }
}
