/*
 * Encrypts a request body with a hybrid scheme: each call makes a fresh AES key and a random IV,
 * encrypts the body in CBC mode with PKCS5 padding, then encrypts the AES key with an RSA public
 * key decoded from the embedded key bytes. The three results are Base64-encoded without padding or
 * line wraps and returned together with a type marker of 1. Any failure after the null check
 * yields null instead of an exception.
 */
package com.zalrelin.core.net;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.common.identity.util.CryptoUtils;
import org.common.identity.util.StringCodec;

public class BodyEncryptor {

  private static final byte[] PUBLIC_KEY_DATA = {};

  private static SecureRandom random = new SecureRandom();


  /**
   * Result of one encryption, with every binary value already turned into Base64 text; only the
   * body is readable outside the package.
   */
  public static class EncryptedPayload {
    String encryptedKey;
    String iv;
    int type;
    public String encryptedBody;

    EncryptedPayload(String encryptedKey, String iv, int type, String encryptedBody) {
      this.encryptedKey = encryptedKey;
      this.iv = iv;
      this.type = type;
      this.encryptedBody = encryptedBody;
    }
  }

  EncryptedPayload encryptBody(byte[] body) {
    if (body == null) {
      throw new IllegalStateException("encryptBody input is null..");
    }

    byte[] key = CryptoUtils.AesKeyGenerator.generateKey();

    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // The IV is one cipher block long, which is 16 bytes for AES, and is filled from the shared
      // SecureRandom.
      byte[] iv = new byte[cipher.getBlockSize()];
      random.nextBytes(iv);
      IvParameterSpec ivParam = new IvParameterSpec(iv);

      SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

      cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParam);

      byte[] result = cipher.doFinal(body);

      String encryptedBody = Base64.encodeToString(result, Base64.NO_PADDING | Base64.NO_WRAP);
      // The key bytes pass through StringCodec and then Base64 before RSA parsing; if rsaEncrypt
      // returns null, encoding that null throws, and the catch below turns it into a null payload.
      String encryptKey = Base64.encodeToString(rsaEncrypt(Base64.decode(StringCodec.decode(PUBLIC_KEY_DATA), Base64.NO_PADDING | Base64.NO_WRAP), key), Base64.NO_WRAP | Base64.NO_PADDING);
      String encryptIv = Base64.encodeToString(iv, Base64.NO_WRAP | Base64.NO_PADDING);

      return new EncryptedPayload(encryptKey, encryptIv, 1, encryptedBody);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * 用公钥对数据进行加密
   */
  private byte[] rsaEncrypt(byte[] publicKeyData, byte[] data) throws Exception {
    // Expects X.509-encoded public key bytes; any error while parsing the key or encrypting
    // returns null rather than throwing.
    if (publicKeyData == null) {
      throw new Exception("publicKey is null.");
    }
    try {
      Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
      X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyData);

      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
      cipher.init(Cipher.ENCRYPT_MODE, pubKey);
      return cipher.doFinal(data);
    } catch (Exception e) {
      return null;
    }
  }

}
