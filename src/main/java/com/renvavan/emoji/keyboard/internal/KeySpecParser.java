package com.renvavan.emoji.keyboard.internal;

import java.util.Locale;

/**
 * Parses key specs of the form "label", "label|output text", "label|!code/name" or
 * "!icon/name|!code/name". A label of one code point is also the key's code; any other text
 * is output text, sent with code -4.
 */
public final class KeySpecParser {
    private static final String PREFIX_ICON = "!icon/";
    private static final String PREFIX_CODE = "!code/";
    private static final int CODE_OUTPUT_TEXT = -4;
    private static final int CODE_UNSPECIFIED = -13;

    private KeySpecParser() {
    }

    private static int indexOfLabelEnd(String spec) {
        return spec.indexOf('|');
    }

    private static boolean isSingleCodePoint(String text) {
        return text.length() > 0 && text.codePointCount(0, text.length()) == 1;
    }

    /** Null for an icon spec. */
    public static String getLabel(String spec) {
        if (spec == null || spec.startsWith(PREFIX_ICON)) {
            return null;
        }
        int end = indexOfLabelEnd(spec);
        return end < 0 ? spec : spec.substring(0, end);
    }

    /** The text after '|', or a label longer than one code point; null for a code key. */
    public static String getOutputText(String spec) {
        if (spec == null) {
            return null;
        }
        int end = indexOfLabelEnd(spec);
        if (end >= 0) {
            String after = spec.substring(end + 1);
            return after.startsWith(PREFIX_CODE) || isSingleCodePoint(after) ? null : after;
        }
        String label = getLabel(spec);
        return label == null || isSingleCodePoint(label) ? null : label;
    }

    public static int getCode(String spec, KeyNameMapper mapper) {
        if (spec == null) {
            return CODE_UNSPECIFIED;
        }
        int end = indexOfLabelEnd(spec);
        if (end >= 0) {
            String after = spec.substring(end + 1);
            if (after.startsWith(PREFIX_CODE)) {
                return mapper.getKeyCode(after.substring(PREFIX_CODE.length()));
            }
            return isSingleCodePoint(after) ? after.codePointAt(0) : CODE_OUTPUT_TEXT;
        }
        String label = getLabel(spec);
        if (label == null) {
            return CODE_UNSPECIFIED;
        }
        return isSingleCodePoint(label) ? label.codePointAt(0) : CODE_OUTPUT_TEXT;
    }

    public static int getIconId(String spec) {
        if (spec == null || !spec.startsWith(PREFIX_ICON)) {
            return KeyboardIconNames.ICON_UNDEFINED;
        }
        int end = indexOfLabelEnd(spec);
        String name = spec.substring(PREFIX_ICON.length(), end < 0 ? spec.length() : end);
        return KeyboardIconNames.getIconId(name);
    }

    public static String toCasedLabel(String label, boolean upperCase, Locale locale) {
        if (label == null || !upperCase) {
            return label;
        }
        return label.toUpperCase(locale == null ? Locale.ROOT : locale);
    }

    public static int toCasedCode(int code, boolean upperCase, Locale locale) {
        if (!upperCase || code <= 0 || !Character.isLetter(code)) {
            return code;
        }
        String upper = new String(Character.toChars(code))
                .toUpperCase(locale == null ? Locale.ROOT : locale);
        return isSingleCodePoint(upper) ? upper.codePointAt(0) : code;
    }
}
