/*
 * Receives start, progress and failure events of a package download.
 */
package com.renvavan.emoji.handpaint.callback;

public interface ProgressCallback {

  void onStart();

  void onProgress(long current, long count);

  void onFailure(Exception e, int statusCode);
}
