/*
 * Decrypts a Base64 ciphertext with an RSA public key given as a Base64 X.509 string, using PKCS#1
 * padding.
 */
package com.renvavan.emoji.input.f.a;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaDecryptor {

    /**
     * Returns null when the key is null or when any step fails: bad Base64, an invalid key, a
     * padding error or a block that is too large. The result is the plaintext decoded as UTF-8.
     */
    public static String decryptRsa(String src, String publicKeyString) {
        if (publicKeyString != null) {
            try {
                byte[] encryptByte = Base64.decode(src, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                byte[] publicKeyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
                RSAPublicKey publicKey = (RSAPublicKey)keyFactory.generatePublic(keySpec);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                byte[] decryptByte = cipher.doFinal(encryptByte);
                return new String(decryptByte, "utf-8");
            } catch (Exception e) {
            }
        }

        return null;
    }
}
