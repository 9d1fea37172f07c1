/*
 * Measures glyph and string bounds with a Paint, caching the height and width of single characters
 * by character, text size and typeface. Height and width each have their own cache and Rect, and
 * getCharHeight and getCharWidth look up and measure while holding their cache's lock.
 */
package com.renvavan.emoji.input.helper;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;

public final class TextMeasurer
{
  private static final SparseArray<Float> heightCache = CollectionFactory.newSparseArray();
  private static final Rect heightBounds = new Rect();
  private static final SparseArray<Float> widthCache = CollectionFactory.newSparseArray();
  private static final Rect widthBounds = new Rect();

  /**
   * Only text[0] is measured, so the array must be non-empty; the height is the bounds of the
   * inked glyph, not the font's line height.
   */
  public static float getCharHeight(char[] text, Paint paint)
  {
    int key = getCacheKey(text[0], paint);
    synchronized (heightCache) {
      Float d = heightCache.get(key);
      if (d != null) {
        return d.floatValue();
      }

      paint.getTextBounds(text, 0, 1, heightBounds);

      float val = heightBounds.height();
      heightCache.put(key, val); return val;
    }
  }

  public static float getCharWidth(char[] text, Paint paint) {
    int key = getCacheKey(text[0], paint);
    synchronized (widthCache) {
      Float d = widthCache.get(key);
      if (d != null) {
        return d.floatValue();
      }

      paint.getTextBounds(text, 0, 1, widthBounds);
      float val = widthBounds.width();
      widthCache.put(key, val); return val;
    }
  }

  /**
   * Measures the whole string each time, with no caching.
   */
  public static float getStringWidth(String text, Paint paint) {
    paint.getTextBounds(text, 0, text.length(), widthBounds);

    return widthBounds.width();
  }
  // Combines the character, text size and typeface into one cache key.
  private static int getCacheKey(char c, Paint paint) {
    int textSize = (int)paint.getTextSize();

    Typeface t = paint.getTypeface();

    // The character goes into bits 15 and up and the text size into the low bits; bold and
    // monospace add 4096 and 8192, and other typefaces share the default key. Example: 'A' (65) at
    // size 40 in bold gives 65 × 32768 + 40 + 4096 = 2134056.
    int key = c << 15;
    if (t == Typeface.DEFAULT)
      return key + textSize;
    if (t == Typeface.DEFAULT_BOLD)
      return key + textSize + 4096;
    if (t == Typeface.MONOSPACE) {
      return key + textSize + 8192;
    }

    return key + textSize;
  }

  /**
   * Allocates a new Rect on each call.
   */
  public static float measureStringWidth(String str, Paint paint)
  {
    Rect bounds = new Rect();
    paint.getTextBounds(str, 0, str.length(), bounds);
    return bounds.width();
  }
}
