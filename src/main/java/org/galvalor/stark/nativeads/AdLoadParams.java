/*
 * Carries one ad source's load request: the platform, its weight, its string-keyed parameters, an
 * optional per-source timeout and the load options. The full constructor copies the given
 * parameters into its own map and takes a timeout from them. The no-argument form starts with an
 * empty map and default options.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

public class AdLoadParams {
    private  Map<String, Object> params ;
    private float                weight;
    private NativeAdPlatform     platform;
    private long timeoutMs;
    private AdLoadOptions options;

    public AdLoadParams() {
        this.params = new HashMap<>();
        options = new AdLoadOptions.Builder().build();

    }

    /**
     * params must not be null, because putAll is called on it. A null options argument keeps the
     * defaults built above. A "native_timeout_duration" entry must hold a Long or the cast fails;
     * without that entry the timeout stays 0.
     */
    public AdLoadParams(NativeAdPlatform platform, float weight, Map<String, Object> params, AdLoadOptions options) {
        this.params = new HashMap<>();
        this.options = new AdLoadOptions.Builder().build();
        this.platform = platform;
        this.params.clear();
        this.params.putAll(params);
        setWeight(weight);
        if (options != null) {
            this.options = options;
        }
        if (params.containsKey("native_timeout_duration")) {
            setTimeoutMs((Long) params.get("native_timeout_duration"));
        }
    }

    public AdLoadParams(NativeAdPlatform platform, float weight, Map<String, Object> params) {
        this(platform, weight, params, null);
    }

    public void setOptions(AdLoadOptions options) {
        this.options = options;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public void addParam(String key, Object value) {
        this.params.put(key, value);
    }

    public NativeAdPlatform getPlatform() {
        return platform;
    }

    /**
     * Returns the internal map itself, so changes made through it or through addParam are seen by
     * every holder.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
