/*
 * Reports which suggestion position the user picked, as a sampled analytics event tagged with the
 * current input language.
 */
package com.renvavan.emoji.input.helper;

import android.os.Bundle;

import bolts.Task;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.PdkGlobalProp;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.stats.events.EventLogger;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

public class InputLogger {
  public static void logSelection(final int selectionPosition) {
    // Task.callInBackground runs the sampling draw, locale read and event send off the caller's
    // thread.
    Task.callInBackground(new Callable()
    {
      public Void call() {
        if (InputLogger.shouldLog()) {
          Locale locale = InputSettings.getInstance().getLocale();
          Bundle params = new Bundle();
          params.putString("name_s", "keyboard_input");
          params.putString("input_language_s", locale.toString().toLowerCase());
          params.putInt("selection_position_l", selectionPosition);
          EventLogger.sendEvent(67262581, params);
        }
        return null;
      }
    });
  }

  /**
   * A rate of -1 logs every call. Otherwise nextInt(100) draws 0 to 99, and the event is kept when
   * the draw does not exceed the rate, so a rate of 10 keeps about 11 calls in 100.
   */
  private static boolean shouldLog() {
    int sampleRate = PdkGlobalProp.getInstance(AppApplication.getAppContext()).getInputLogSampleRate();
    if (sampleRate == -1) {
      return true;
    }

    Random rand = new Random();
    if (rand.nextInt(100) > sampleRate)
      return false;
    return true;
  }
}
