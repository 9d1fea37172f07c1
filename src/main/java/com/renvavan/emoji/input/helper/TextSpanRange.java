/*
 * Captures a slice from start to end of a character sequence, with a cursor inside it, and reports
 * the lengths before and after the cursor. getSuggestionSpans looks up the SuggestionSpans on the
 * source and keeps only those whose merged range spans exactly that slice.
 */
package com.renvavan.emoji.input.helper;

import android.text.Spanned;
import android.text.style.SuggestionSpan;

import java.util.Arrays;

public final class TextSpanRange
{
  public final CharSequence text;
  private final CharSequence source;
  private final int start;
  private final int end;
  private final int cursor;

  /**
   * Example: start 2, cursor 5 and end 9 give 3 before, 4 after and a length of 7.
   */
  public int getBeforeLength()
  {
    return this.cursor - this.start;
  }
  public int getAfterLength() {
    return this.end - this.cursor;
  }
  public int getLength() {
    return this.text.length();
  }
  // Returns the suggestion spans that cover exactly [start, end], merging duplicate entries.
  public SuggestionSpan[] getSuggestionSpans()
  {
    // Both the source and the sliced text must be Spanned; otherwise an empty array is returned.
    if (((this.source instanceof Spanned)) && ((this.text instanceof Spanned)))
    {
      Spanned spanned = (Spanned)this.source;

      // The query range extends one character past each end, so spans that only touch the slice's
      // edges are returned too.
      SuggestionSpan[] backspanRemapped = spanned.getSpans(this.start - 1, this.end + 1, SuggestionSpan.class);

      int src = 0;
      int dest = 0;
      for (; src < backspanRemapped.length; src++) {
        SuggestionSpan span = backspanRemapped[src];
        if (span != null) {
          int tmpStart = spanned.getSpanStart(span);
          int tmpEnd = spanned.getSpanEnd(span);
          // Later entries equal to this span widen its range and are set to null, so the outer
          // loop skips them.
          for (int i = src + 1; i < backspanRemapped.length; i++) {
            if (span.equals(backspanRemapped[i])) {
              tmpStart = Math.min(tmpStart, spanned.getSpanStart(backspanRemapped[i]));

              tmpEnd = Math.max(tmpEnd, spanned.getSpanEnd(backspanRemapped[i]));

              backspanRemapped[i] = null;
            }
          }

          // Kept spans are moved to the front; dest never passes src, so each write lands on a
          // slot already visited.
          if ((tmpStart == this.start) && (tmpEnd == this.end)) {
            backspanRemapped[dest] = backspanRemapped[src];
            dest++;
          }
        }
      }

      // The array is trimmed only when a span was dropped. Example: 3 spans found with 1 exact
      // match gives a copy of length 1.
      if (dest != src) {
        backspanRemapped = Arrays.copyOfRange(backspanRemapped, 0, dest);
      }

      return backspanRemapped;
    }

    return new SuggestionSpan[0];
  }

  /**
   * Requires 0 ≤ start ≤ cursor ≤ end ≤ length, or throws IndexOutOfBoundsException; text is the
   * source's subSequence from start to end.
   */
  public TextSpanRange(CharSequence span, int start, int end, int cursor) {
    if ((start < 0) || (cursor < start) || (cursor > end) || (end > span.length())) {
      throw new IndexOutOfBoundsException();
    }
    this.source = span;
    this.start = start;
    this.end = end;
    this.cursor = cursor;
    this.text = this.source.subSequence(this.start, this.end);
  }
}
