/*
 * Receives success or an error message when a background task finishes.
 */
package com.renvavan.emoji.handpaint.callback;

public interface TaskCallback {

  void onSuccess();

  void onError (String error);
}
