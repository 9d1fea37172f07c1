/*
 * Times the span between markStart and the next reportInterval and sends it as a sampled analytics
 * event; one static start time is shared by all callers.
 */
package com.renvavan.emoji.input.helper;

import android.os.Bundle;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.PdkGlobalProp;
import com.renvavan.emoji.input.stats.events.EventLogger;

import java.util.Random;

public class SuggestionSearchTimer
{
  private static long startTime;

  public static void markStart()
  {
    startTime = System.currentTimeMillis();
  }

  public static void reportInterval()
  {
    // A zero start means no markStart is pending, so a repeated report is skipped. The start is
    // cleared afterwards whether or not the sample was sent.
    if (startTime == 0L) {
      return;
    }
    if (shouldReport()) {
      Bundle params = new Bundle();
      params.putString("name_s", "suggested_word_search");
      long interval = System.currentTimeMillis() - startTime;
      params.putLong("interval_l", interval);
      EventLogger.sendEvent(67240565, params);
    }

    startTime = 0L;
  }

  /**
   * -1 reports every interval; otherwise a draw of 0 to 99 must not exceed the rate, so a rate of
   * 50 reports 51 in 100.
   */
  private static boolean shouldReport() {
    int sampleRate = PdkGlobalProp.getInstance(AppApplication.getAppContext()).getWordSearchSampleRate();

    if (sampleRate == -1) {
      return true;
    }
    Random rand = new Random();
    if (rand.nextInt(100) > sampleRate)
      return false;
    return true;
  }
}
