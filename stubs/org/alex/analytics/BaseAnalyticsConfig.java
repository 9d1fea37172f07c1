// Stand-in for the in-house analytics SDK's config: what the app tells the analytics about itself.
package org.alex.analytics;

import java.util.List;

public abstract class BaseAnalyticsConfig {
    public abstract String getFirstChannel();

    public abstract String getClientId();

    public abstract String getChannel();

    public abstract List<String> getMarkets();

    public abstract boolean isDev();

    public abstract String getVersionName();
}
