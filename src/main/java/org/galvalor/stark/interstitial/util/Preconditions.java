/*
 * Null checks that throw NullPointerException with a message built by a formatting step that falls
 * back to the raw text.
 */
package org.galvalor.stark.interstitial.util;

import java.util.IllegalFormatException;

public final class Preconditions {

    public static void checkNotNull(Object reference) {
        check(reference, true, "Object can not be null.", "");
    }

    /**
     * msg is used as a format template, so an invalid pattern such as "50%" is returned
     * unformatted.
     */
    public static void checkNotNull(Object reference, String msg) {
        check(reference, true, msg, "");
    }

    /**
     * With throwException false, a null gives false instead of throwing; both public methods pass
     * true.
     */
    private static boolean check(Object expression, boolean throwException,
                                 String errorMessageTemplate, Object... errorMessageArgs) {
        if (expression != null) {
            return true;
        }
        String errorMessage = format(errorMessageTemplate, errorMessageArgs);
        if (throwException) {
            throw new NullPointerException(errorMessage);
        }
        return false;
    }

    private static String format(String template, Object... args) {
        template = String.valueOf(template); // null -> "null"
        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

}
