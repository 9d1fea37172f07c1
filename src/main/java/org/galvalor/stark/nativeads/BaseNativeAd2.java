/*
 * Holds the data every native ad carries: texts, images, rating, the request it came from, extras,
 * and the load and expiry times used for staleness and cache keys. Loaders fill it through the
 * setters. The view-binding and click hooks are empty here, for subclasses to override. Impression
 * tracking uses a one-way recorded flag, a fixed 1000 ms minimum visible time and a visible
 * percent of 0.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.config.Preconditions;
import org.galvalor.stark.nativeads.base.NativeAdInterface;

/**
 * This is a base class for every type of native ad.
 */
public abstract class BaseNativeAd2 extends NativeAd2
    implements NativeAdInterface, NativeClickListener {
  private String callToAction;
  private String summary;
  private String title2;
  private NativeImage coverImage;
  private NativeImage iconImage;
  /**
   * The network's own ad object, kept untyped.
   */
  private Object rawAd;
  private boolean impressionRecorded;
  /**
   * No setter in this class, so it stays 1000.
   */
  private int minVisibleMs = 1000;
  /**
   * A duration in ms measured from loadTime, not an absolute time; see isExpired.
   */
  public long expireTime;
  public long loadTime;
  private RequestParams source;
  private String placementId;
  private float rating;
  /**
   * Stays null until a value from 0 to 5 is set.
   */
  private Double starRating;

  private final Map<String, Object> extras = new HashMap<>();

  public void setRawAd(Object ad) {
    this.rawAd = ad;
  }

  public Object getRawAd() {
    return this.rawAd;
  }

  @Override
  public final int getMinVisiblePercent() {
    return 0;
  }

  public final float getRating() {
    return this.rating;
  }

  public final String getPlacementId() {
    return this.placementId;
  }

  public final RequestParams getSource() {
    return this.source;
  }

  public final String getTitle2() {
    return this.title2;
  }

  public final String getSummary() {
    return this.summary;
  }

  public final NativeImage getCoverImage() {
    return this.coverImage;
  }

  public final NativeImage getIconImage() {
    return this.iconImage;
  }

  public final String getCallToAction() {
    return this.callToAction;
  }

  /**
   * Returns a copy, so changing the returned map does not change the ad; use addExtra instead.
   */
  public final Map<String, Object> getExtras() {
    return new HashMap<>(extras);
  }

  public final void setCoverImage(NativeImage adImage) {
    this.coverImage = adImage;
  }

  public final void setIconImage(NativeImage iconImage) {
    this.iconImage = iconImage;
  }

  public final void setCallToAction(String callToAction) {
    this.callToAction = callToAction;
  }

  public final void setTitle(String title) {
    this.title2 = title;
  }

  public final void setSummary(String text) {
    this.summary = text;
  }

  public final void setExpireTime(long l) {
    this.expireTime = l;
  }

  public final void setLoadTime(long l) {
    this.loadTime = l;
  }

  public final void addExtra(final String key, final Object value) {
    // A null key is refused through the guard and the extra is skipped; null values are stored.
    if (!Preconditions.Guard.require(key, "addExtra key is not allowed to be null")) {
      return;
    }
    this.extras.put(key, value);
  }

  @Override
  public void destroy() {
  }

  @Override
  public final int getMinVisibleMs() {
    return minVisibleMs;
  }

  @Override
  public final boolean isImpressionRecorded() {
    return this.impressionRecorded;
  }

  @Override
  public final void markImpressionRecorded() {
    this.impressionRecorded = true;
  }

  @Override
  public void unregisterView(View rootView) {

  }

  @Override
  public void bindTo(NativeViewBinding viewBinder) {

  }

  @Override
  public void bindWithClickViews(NativeViewBinding viewBinder, List<View> clickViews) {

  }

  public final void setRating(float rating) {
    this.rating = rating;
  }

  public final void setPlacementId(String placementId) {
    this.placementId = placementId;
  }

  public final void setSource(RequestParams source) {
    this.source = source;
  }

  @Override
  public void onClick2(View view) {

  }

  @Override
  public void onClick(View ad) {

  }

  public final void setStarRating(Double starRating) {
    // Null and values outside 0 to 5 are ignored and keep the previous value.
    if (starRating != null && starRating >= 0d && starRating <= 5d) {
      this.starRating = starRating;
    }
  }

  /**
   * Expired when the clock reads earlier than loadTime, or when more than expireTime ms have
   * passed. Example: loadTime 10000 and expireTime 3600000 are still valid at 3610000 and expired
   * at 3610001.
   */
  public boolean isExpired() {
    long curr = System.currentTimeMillis();
    return curr < loadTime || (curr - loadTime > expireTime);
  }

  /**
   * Empty when there is no positive load time or no source. Otherwise the request id is followed
   * by the load time, so "req7" and 1500 give "req71500".
   */
  public String getCacheKey() {
    if (loadTime <= 0) {
      return "";
    }
    String key = "";
    key = source == null ? key : (source.getRequestId() + loadTime);
    return key;
  }

  public boolean isVideo() {
    return false;
  }
}
