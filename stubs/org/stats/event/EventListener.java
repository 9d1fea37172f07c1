// Stand-in for the in-house stats SDK's event listener, which the app implements.
package org.stats.event;

import android.os.Bundle;

public interface EventListener {
    void onEvent(int event, Bundle bundle);
}
