// Stand-in for AppMonet's AppMonetConfiguration: the init settings built by AppMonetConfiguration.Builder.
package com.monet.bidder;

public class AppMonetConfiguration {
    private AppMonetConfiguration() {
    }

    public static class Builder {
        public Builder applicationId(String applicationId) {
            return this;
        }

        public Builder disableBannerListener(boolean disabled) {
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration();
        }
    }
}
