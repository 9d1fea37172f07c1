/*
 * Receives success or an error message when a package archive is unpacked.
 */
package com.renvavan.emoji.handpaint.callback;

public interface UnzipCallback {

  void onSuccess();

  void onError (String error);
}
