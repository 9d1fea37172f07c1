// Stand-in for the in-house analytics SDK's BundleCollector: adds the app's settings to each report.
package org.alex.analytics.collector;

import android.os.Bundle;

public abstract class BundleCollector {
    public abstract void collectSettings(Bundle settings);
}
