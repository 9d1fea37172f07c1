/*
 * Bundles what a loader needs: the comma-separated source list, the refresh interval, a tag and an
 * AdConfig. Like AdConfig, its getters read through to the builder. build() substitutes a default
 * config when setConfig(null) was called.
 */
package org.galvalor.stark.interstitial.comb;

// 广告加载参数类
public class AdParams {
  private AdParamsBuilder builder;

  private AdParams(AdParamsBuilder builder) {
    this.builder = builder;
  }

  public AdConfig getConfig() {
    return builder.config;
  }

  public String getUnitId() {
    return builder.unitId;
  }

  public long getRefreshMillis() {
    return builder.refreshMillis;
  }

  public String getTag() {
    return builder.tag;
  }

  public static class AdParamsBuilder {
    public String unitId;
    public String tag;
    /**
     * Starts with a default config, so callers that never call setConfig still get one.
     */
    public AdConfig config = new AdConfig.AdConfigBuilder().build();
    private long refreshMillis;

    public AdParamsBuilder configure(String unitId, long refreshMillis) {
      this.unitId = unitId;
      this.refreshMillis = refreshMillis;
      return this;
    }

    public AdParamsBuilder setConfig(AdConfig config) {
      this.config = config;
      return this;
    }

    public AdParams build() {
      // fall back to a default config
      if (config == null) {
        config = new AdConfig.AdConfigBuilder().build();
      }

      return new AdParams(this);
    }
  }
}
