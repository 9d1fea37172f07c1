// Stand-in for Mnt's MntBuild: a load request built by MntBuild.Builder, carrying its listener.
package com.mnt;

import android.content.Context;

public class MntBuild {
    final IAdListener listener;

    private MntBuild(IAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            return this;
        }

        public Builder setCreatives(String... creatives) {
            return this;
        }

        public MntBuild build() {
            return new MntBuild(listener);
        }
    }
}
