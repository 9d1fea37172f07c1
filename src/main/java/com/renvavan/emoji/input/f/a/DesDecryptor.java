/*
 * Decrypts a byte array with single DES using a key built from a string.
 */
package com.renvavan.emoji.input.f.a;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesDecryptor {

    /**
     * Checked exceptions from the cipher are rethrown without being wrapped, so callers see the
     * original exception type.
     */
    public static byte[] decryptDes(String secretKey, byte[] src){
        try {
            SecureRandom random = new SecureRandom();
            // The key bytes use the platform default charset, so non-ASCII keys depend on the
            // device encoding.
            SecretKeySpec spec = new SecretKeySpec(secretKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, spec, random);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
