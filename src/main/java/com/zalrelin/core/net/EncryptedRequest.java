/*
 * Base for requests whose body is encrypted before upload. The final buildPayload asks the
 * subclass for plain bytes through compress, encrypts them with BodyEncryptor and wraps the
 * results in a JSON envelope holding the encrypted key, the encrypted body, a type of 1 and the
 * app version. A RequestException from compress passes straight through, and a failed encryption
 * raises one.
 */
package com.zalrelin.core.net;

import android.annotation.SuppressLint;
import android.content.Context;

import org.support.identity.utils.AppVersions;
import org.json.JSONObject;
import org.report.error.RequestException;
import org.report.payload.CompressedPayload;

@SuppressLint("LongLogTag")
public abstract class EncryptedRequest extends CompressedPayload {

  EncryptedRequest(Context context, String eventId) {
    super(context, eventId);
  }

  @Override
  protected final byte[] buildPayload() throws RequestException {
    return buildPayload(compress());
  }

  // Wraps the AES-encrypted body together with its RSA-encrypted key
  private byte[] buildPayload(byte[] data) throws RequestException {

    BodyEncryptor.EncryptedPayload payload = new BodyEncryptor().encryptBody(data);
    // encryptBody returns null on any cipher failure, so throwing here means no envelope is built
    // from a failed encryption.
    if (payload == null) {
      throw new RequestException("encryptBody failed");
    }
    JSONObject json = new JSONObject();
    try {
      json.put("key", payload.encryptedKey);
      json.put("", payload.iv);
      json.put("", payload.type);
      json.put("encryptBody", payload.encryptedBody);
      json.put("type", 1);
      json.put("", AppVersions.getVersion(getContext()));
    } catch (Exception ignored) {
    }
    return json.toString().getBytes();
  }

  /**
   * Must return the unencrypted body, and may throw RequestException to stop the request.
   */
  protected abstract byte[] compress() throws RequestException;

  @Override
  protected boolean isHeaderRequired() {
    return true;
  }

  @Override
  public byte getVersion() {
    return 5;
  }

  @Override
  public byte getFlags() {
    return 5;
  }
}
