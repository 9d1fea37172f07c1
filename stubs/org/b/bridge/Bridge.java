// Stand-in for the in-house referrer bridge, which forwarded the referrer intent to partner SDKs;
// there are none in this build, so it hands the intent to nobody.
package org.b.bridge;

import android.content.Context;
import android.content.Intent;

public final class Bridge {
    private Bridge() {
    }

    public static void handleIntent(Context context, Intent intent) {
    }
}
