/*
 * Concatenates character sequences and carries over only the SuggestionSpans of Spanned pieces,
 * moving each one to the offset where its piece lands in the joined text. copySuggestionSpans does
 * that copying for a single range, and concat calls it once per Spanned piece.
 */
package com.renvavan.emoji.input.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.SuggestionSpan;

public final class SpanUtils {

    public static void copySuggestionSpans(final Spanned src, final int start, final int end,
                                           final Spannable dest, final int destoff) {
        final Object[] spans = src.getSpans(start, end,SuggestionSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int flags = src.getSpanFlags(spans[i]);
            if ((flags & Spanned.SPAN_POINT_MARK_MASK) == 0) {
                int st = src.getSpanStart(spans[i]);
                int en = src.getSpanEnd(spans[i]);

                // Spans that stick out of the range are clipped and then shifted. For example, a
                // span 2..9 copied from range 0..5 with destoff 10 ends up at 12..15.
                if (st < start) st = start;
                if (en > end) en = end;

                dest.setSpan(spans[i], st - start + destoff, en - start + destoff,
                        flags);
            }
        }
    }

    public static CharSequence concat(CharSequence... text) {

        if (text.length == 0) {
            return "";
        }

        // A single piece is returned as it is, spans and all, without being copied.
        if (text.length == 1) {
            return text[0];
        }

        boolean spanned = false;
        for (CharSequence piece : text) {
            if (piece instanceof Spanned) {
                spanned = true;
                break;
            }
        }

        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length; i++) {
            sb.append(text[i]);
        }

        // When no piece is Spanned, the result is a plain String.
        if (!spanned) {
            return sb.toString();
        } else {
            final SpannableString ss = new SpannableString(sb);
            int off = 0;
            //specail for suggestionSpan in composing text
            for (int i = 0; i < text.length; i++) {
                final int len = text[i].length();
                if (text[i] instanceof Spanned) {
                    copySuggestionSpans((Spanned) text[i], 0, len, ss, off);
                }
                // off is the running total of piece lengths, so each piece's spans are placed at
                // its own start in the combined text.
                off += len;
            }

            return new SpannedString(ss);
        }

    }
}
