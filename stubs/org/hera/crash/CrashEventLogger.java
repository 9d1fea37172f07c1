// Stand-in for the in-house crash SDK's event logger callback.
package org.hera.crash;

import android.os.Bundle;

public interface CrashEventLogger {
    void logEvent(int eventId, String name, Bundle bundle);
}
