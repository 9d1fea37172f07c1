/*
 * Holds ad settings assembled through the nested Builder. AdConfig keeps the Builder itself, and
 * every getter reads the builder's field at call time, so anything added to the builder after
 * build() is still seen by the config. A new Builder already lists ATHENE_OFFER. Filter lets a
 * caller accept or reject a network id for an ad type, and AdType pairs each ad kind with a
 * numeric code and a label.
 */
package org.galvalor.stark.config;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.NativeAdPlatform;

public class AdConfig {

    private Builder builder;

    AdConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isEnabled() {
        return builder.enabled;
    }

    public ConfigHandler getHandler() {
        return builder.handler;
    }

    public ArrayList<NativeAdPlatform> getNetworks() {
        return builder.networks;
    }

    public Filter getParser() {
        return builder.parser;
    }

    public static final class Builder {

        private boolean enabled;
        private ConfigHandler handler;
        private Filter parser;
        private ArrayList<NativeAdPlatform> networks = new ArrayList<>();

        public Builder() {
            // Every config therefore lists this network first; adding it again stores a second
            // copy, since the list accepts duplicates.
            this.addNetwork(NativeAdPlatform.ATHENE_OFFER);
        }

        public Builder addNetwork(NativeAdPlatform platform) {
            this.networks.add(platform);
            return this;
        }

        public Builder setParser(Filter parser) {
            this.parser = parser;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }

    public interface Filter {

        boolean accept(String networkid, AdType adType);

    }

    public enum AdType {
        TYPE_NATIVE(0, "STARK_NATIVE"), TYPE_NATIVE_BANNER(1, "STARK_NATIVE_BANNER"), TYPE_INTERSTITIAL(2, "STARK_INTERSTITIAL"), TYPE_REWARD(3, "STARK_REWARD");

        public int code;
        public String label;

        AdType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        @Override
        public String toString() {
            // Returns the constant name, such as TYPE_REWARD, not the label.
            return super.toString();
        }

    }

}
