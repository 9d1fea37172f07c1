// Stand-in for the in-house DateUtils (org.common.util.time, also imported as
// org.core.identity.util and obfuscated as org.d.a.f.j_2): a date formatted with a pattern.
package org.common.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
