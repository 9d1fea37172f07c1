package org.welmero.event;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(int eventId, String name, Bundle bundle);
}
