// Stand-in for the in-house org.sdk ProcessUtils (also imported as org.core.common.utils): the
// current process name from the platform.
package org.sdk.core.util;

import android.app.Application;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }
}
