/*
 * Null checks built on one private check. checkNotNull always throws NullPointerException with a
 * formatted message when the reference is null, while Guard.require throws only when its volatile
 * enabled flag is true and otherwise returns false.
 */
package org.galvalor.stark.config;

import java.util.IllegalFormatException;

public final class Preconditions {
    public static void checkNotNull(Object reference) {
        check(reference, true, "Object can not be null.", "");
    }

    public static void checkNotNull(Object reference, String format) {
        check(reference, true, format, "");
    }

    private static boolean check(Object reference, boolean throwOnFail, String format, Object... args) {
        if (reference == null) {
            String message = formatMessage(format, args);
            if (throwOnFail)
                throw new NullPointerException(message);
            return false;
        }
        return true;
    }

    /**
     * A null format becomes "null". If the format does not fit the arguments, such as "%d" given
     * the empty string, the IllegalFormatException is swallowed and the raw format is returned.
     */
    private static String formatMessage(String format, Object... args) {
        String message = String.valueOf(format);
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
        }
        return message;
    }

    public static final class Guard {
        private static volatile boolean enabled;

        public static boolean require(Object reference, String format) {
            return check(reference, enabled, format, "");
        }
    }
}
