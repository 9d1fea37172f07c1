/*
 * Holds per-ad settings that the loader reads when it builds native and interstitial requests:
 * enablement, timeout, priority, label, muting and keywords. An AdConfig reads every value
 * straight from the builder it was built from, so changing that builder after build() also changes
 * the config.
 */
package org.galvalor.stark.interstitial.comb;

// 广告的参数配置
public class AdConfig {
  private AdConfigBuilder builder;

  AdConfig(AdConfigBuilder builder) {
    this.builder = builder;
  }

  public boolean isEnabled() {
    return builder.enabled;
  }

  public long getTimeoutMillis() {
    return builder.timeoutMillis;
  }

  public int getPriority() {
    return builder.priority;
  }

  public String getLabel() {
    return builder.label;
  }

  public boolean isMuted() {
    return builder.muted;
  }

  public String getKeywords() {
    return builder.keywords;
  }

  public final static class AdConfigBuilder {
    private boolean enabled = true;
    /**
     * Default request timeout of 5000 ms when the setter is never called; the loader passes it to
     * the native request options.
     */
    private long timeoutMillis = 5000;
    private long ttlMillis = 1000 * 60 * 60;
    private int priority;
    private boolean muted;
    private String keywords;
    private String label;

    public AdConfigBuilder setKeywords(String keywords) {
      this.keywords = keywords;
      return this;
    }

    @Deprecated
    public AdConfigBuilder setTimeoutMillis(long timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
      return this;
    }

    @Deprecated
    public AdConfigBuilder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public AdConfigBuilder setMuted(boolean muted) {
      this.muted = muted;
      return this;
    }

    public AdConfig build() {
      return new AdConfig(this);
    }
  }


}
