package org.galvalor.stark.interstitial;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.listener.InterstitialLoadListener;

/**
 * Loads one interstitial for a placement, trying the sources of its strategy ("an:ID,ab:ID") in order.
 */
public class InterstitialLoader {
    private final InterstitialLoaderSession session;

    private InterstitialLoader(InterstitialLoaderBuilder builder) {
        session = new InterstitialLoaderSession(builder.context, builder.adInfos, builder.placementId, builder.timeoutMs);
    }

    public void setListener(InterstitialLoadListener listener) {
        session.setLoadListener(listener);
    }

    public void load() {
        session.start();
    }

    public void destroy() {
        session.cancel();
    }

    public static class InterstitialLoaderBuilder {
        private final Context context;
        private final String placementId;
        private final List<InterstitialAdInfo> adInfos = new ArrayList<>();
        private long timeoutMs;
        private String keywords;

        public InterstitialLoaderBuilder(Context context, String placementId) {
            this.context = context;
            this.placementId = placementId;
        }

        public InterstitialLoaderBuilder setSource(String strategy, long timeoutMs) {
            this.timeoutMs = timeoutMs;
            if (TextUtils.isEmpty(strategy)) {
                return this;
            }
            for (String source : strategy.split(",")) {
                String[] parts = source.split(":");
                if (parts.length != 2) {
                    continue;
                }
                for (AdNetwork network : AdNetwork.values()) {
                    if (network.sourceId.equals(parts[0].trim())) {
                        adInfos.add(new InterstitialAdInfo(network, parts[1].trim(), timeoutMs, 60 * 60 * 1000L));
                    }
                }
            }
            return this;
        }

        public InterstitialLoaderBuilder setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public InterstitialLoader build() {
            return new InterstitialLoader(this);
        }
    }
}
