/*
 * Wraps either a loaded native ad (type 1) or an interstitial (any other type) together with its
 * placement, so callers can check expiry and display state and show the ad without knowing which
 * kind it holds. Status checks ask whichever ad field is set, native first. Showing a native ad
 * either hands it to a caller-supplied listener or starts the full-screen activity by placement
 * id. Showing an interstitial attaches a listener that forwards shown, closed and clicked events,
 * and on close it removes the wrapper from the shared cache.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.galvalor.stark.interstitial.BaseInterstitialAd;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.nativeads.BaseNativeAd3;

public class AdWrapper {
  public BaseNativeAd3 nativeAd;
  public BaseInterstitialAd interstitialAd;
  private Context context;
  private String placementId;
  private int adType;
  private int priority;
  private String subtitle;

  private boolean skippable;
  private AdStateListener listener;

  public AdWrapper(Context context, int adType, String placementId, int priority, String subtitle,
                   boolean skippable) {
    this.adType = adType;
    this.placementId = placementId;
    this.context = context;
    this.priority = priority;
    this.subtitle = subtitle;
    this.skippable = skippable;
  }

  /**
   * Leaves priority at 0 and subtitle null; the loader uses this form for interstitials.
   */
  public AdWrapper(Context context, int adType, String placementId, boolean skippable) {
    this.adType = adType;
    this.placementId = placementId;
    this.context = context;


    this.skippable = skippable;
  }

  public int getPriority() {
    return priority;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getAdType() {
    return adType;
  }

  /**
   * With no ad attached, this and the two checks below all return true, so an empty wrapper reads
   * as expired, shown and dismissible.
   */
  public boolean isExpired() {
    if (nativeAd != null) {
      return nativeAd.isExpired();
    } else if (interstitialAd != null) {
      return interstitialAd.hasExpired();
    }
    return true;
  }

  public boolean isShown() {
    if (nativeAd != null) {
      return nativeAd.isImpressionRecorded();
    } else if (interstitialAd != null) {
      return interstitialAd.isShown();
    }
    return true;
  }

  /**
   * For a native ad this reports whether it was destroyed; for an interstitial, whether it was
   * clicked.
   */
  public boolean isDismissible() {
    if (nativeAd != null) {
      return nativeAd.isDestroyed();
    } else if (interstitialAd != null) {
      return interstitialAd.isClicked();
    }
    return true;
  }

  // 注销 view，并清除监听器
  @Deprecated
  public void unregisterView(View container) {
    if (nativeAd != null) {
      nativeAd.unregisterView(container);
      // The event listener is cleared right after the view is unregistered.
      nativeAd.setListener((BaseNativeAd3.Listener) null);
    }
  }

  public void show() {
    showWithListener(null);
  }


  public void showWithListener(final OnAdShowListener listener) {
    // type 1 is a native ad, anything else an interstitial
    if (adType == 1) {
      if (nativeAd != null) {
        if (listener != null) {
          listener.onShow(context, nativeAd);
        } else {
          // The stored context can be the application context, and starting an activity from
          // outside an activity requires FLAG_ACTIVITY_NEW_TASK. The activity receives only the
          // placement id, under "unitId".
          Intent intent = new Intent(context, NativeAdActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("unitId", placementId);
          context.startActivity(intent);
        }
      }
    } else {
      // Nothing happens if the interstitial is missing or reports that it is unavailable.
      if (interstitialAd != null && interstitialAd.isAvailable()) {
        interstitialAd.show();
        // The listener is attached after show() is called. Each event goes to whichever
        // AdStateListener is set at the moment it fires, read through AdWrapper.this.
        interstitialAd.setListener(new BaseInterstitialAd.InterstitialAdListener2() {
          @Override
          public void onAdShown(BaseInterstitialAd interstitialAd) {
            if (AdWrapper.this.listener != null) {
              AdWrapper.this.listener.onShown();
            }
          }

          @Override
          public void onAdClosed(BaseInterstitialAd interstitialAd) {
            if (AdWrapper.this.listener != null) {
              AdWrapper.this.listener.onClosed();
            }
            // Closing removes this exact wrapper from the cache entry for its placement.
            InterstitialCache.getInstance().remove(placementId, AdWrapper.this);
          }

          @Override
          public void onAdClicked() {
            if (AdWrapper.this.listener != null) {
              AdWrapper.this.listener.onClicked();
            }
          }
        });
        BaseInterstitialAd.InterstitialTag tag = new BaseInterstitialAd.InterstitialTag() {
        };
        interstitialAd.setTag(tag);
      }
    }
  }


  public void setStateListener(AdStateListener listener) {
    this.listener = listener;
  }

  public AdStateListener getStateListener() {
    return listener;
  }

  public interface AdStateListener {
    void onShown();

    void onClosed();

    void onClicked();
  }

  public interface OnAdShowListener {
    void onShow(Context context, BaseNativeAd3 nativeAd);
  }
}
