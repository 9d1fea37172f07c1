package com.renvavan.emoji.keyboard.internal;

import java.util.Locale;

/**
 * Emoji specs are the emoji's code points in hex joined by '_' ("1f600", "1f44d_1f3fb"). The
 * emoji's drawable, when a theme ships one, is named "emoji" followed by that spec.
 */
public final class EmojiNameUtils {
    private EmojiNameUtils() {
    }

    /** The emoji's text, built from the spec's code points. */
    private static String toText(String spec) {
        StringBuilder sb = new StringBuilder();
        for (String hex : spec.trim().split("_")) {
            sb.appendCodePoint(Integer.parseInt(hex, 16));
        }
        return sb.toString();
    }

    /** The key spec of the emoji's key: its text. */
    public static String getKeySpec(String spec) {
        return toText(spec);
    }

    /** The name the emoji's drawable is looked up by. */
    public static String getEmojiName(String spec) {
        return spec.trim().toLowerCase(Locale.ROOT);
    }

    /** The emoji's text, as recent lists store it. */
    public static String getName(String spec) {
        return toText(spec);
    }

    /** The emoji's code, which use counts are kept under. */
    public static String getCode(String spec) {
        return getEmojiName(spec);
    }

    /** The drawable name of an emoji named in a combo label. */
    public static String toResourceName(String name) {
        return "emoji" + getEmojiName(name);
    }
}
