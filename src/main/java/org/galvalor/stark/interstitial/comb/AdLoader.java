/*
 * Loads one ad for a placement by walking a comma-separated list of sources, making a native or
 * interstitial request for each in turn until one fills or the list runs out. load() first hands
 * back a cached ad for the placement if one exists. Otherwise tryNextSource() advances
 * strategyIndex, and each request's error callback calls tryNextSource() again, so sources are
 * tried strictly one after another. A filled ad is wrapped, delivered to the listener and stored
 * in the shared cache. Counter updates along the way go through addCounter(), which uses a static
 * base value shared by all loaders.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.AdNetwork;
import org.galvalor.stark.interstitial.BaseInterstitialAd;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.interstitial.comb.stats.PriorityCounter;
import org.galvalor.stark.interstitial.listener.InterstitialLoadListener;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.AdLoaderHandle;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;

public class AdLoader {


  /**
   * Shared by every AdLoader. It is set once, from the counter's first nonzero value, and every
   * later increment is added to this fixed base rather than to the counter's current value.
   */
  public static int cachedPriority = -1;
  private LoadListener listener;
  private Context appContext;
  private AdParams adParams;
  private AdLoaderHandle nativeLoader;

  private org.galvalor.stark.interstitial.InterstitialLoader interstitialLoader;

  private boolean loading;
  private String placementId;
  private PriorityCounter counter;
  /**
   * Index of the source currently being tried. -1 means none yet, so the first tryNextSource()
   * call picks index 0.
   */
  private int strategyIndex = -1;
  private List<String[]> stepHistory = new ArrayList<String[]>();
  /**
   * Source specs from the unit id split on commas, e.g. "ab0:123,cd1:456" gives two entries. It
   * stays null when the unit id is empty, which makes startLoading() fail at once.
   */
  private String[] sources = null;

  @SuppressWarnings("all")
  public AdLoader(Context context, AdParams options, String placementId) {
    this.adParams = options;
    this.placementId = placementId;
    appContext = context.getApplicationContext();
    if (!TextUtils.isEmpty(this.adParams.getUnitId())) {
      sources = this.adParams.getUnitId().split(",");
    }
  }

  // 先查缓存，没有则开始加载
  @Deprecated
  public void load(LoadListener listener) {
    // A null listener keeps the listener set by an earlier call instead of clearing it.
    if (listener != null) {
      this.listener = listener;
    }

    AdWrapper ad = InterstitialCache.getInstance().get(placementId);
    if (ad != null) {
      deliverAd(ad);
      return;
    }
    // Reset so that a fresh load starts again from the first source rather than after the last one
    // tried.
    strategyIndex = -1;

    startLoading();
  }

  private void deliverAd(AdWrapper ad) {
    if (listener != null) {
      listener.onLoaded(ad);
    }

    // type 1 is a native ad, anything else an interstitial
    if (ad.getAdType() == 1) {
      // The report arguments are the increments for the two known platforms: 2 or 3 for native, 6
      // or 7 for interstitial. Other platforms add nothing.
      reportNative(ad.nativeAd.getPlatform(), 2, 3);
    } else {
      reportInterstitial(ad.interstitialAd.getPlatform(), 6, 7);
    }

  }

  private void recordSourceResult(boolean interstitial) {
    if (interstitial) {
      addCounter(5);
    } else {
      addCounter(1);
    }
  }

  private void startLoading() {
    // native => 0
    // interstitial => 1
    if (sources != null && sources.length > 0) {
      tryNextSource();
    } else {
      failNoStrategy();
    }
  }

  private void failNoStrategy() {
    loading = false;
    if (listener != null) {
      listener.onLoadFailed("invalid ad strategy");
    }
  }

  private void tryNextSource() {
    try {
      int temp = strategyIndex + 1;
      if (sources != null && sources.length > temp) {

        strategyIndex = temp;
        String target = sources[temp];
        // Each spec is "<type>:<id>". The type's last character picks the format (0 native, 1
        // interstitial) and the characters before it become the prefix. For example, "ab0:123"
        // loads native with "ab:123", and "cd1:456" loads interstitial with "cd:456".
        String[] data = target.split(":");
        if (data.length == 2) {
          String type = data[0];
          String prefix = "";
          if (!TextUtils.isEmpty(type) && type.length() > 0) {
            prefix = data[0].substring(0, type.length() - 1);
          }

          // 组装一个 priority name  (facebook:ppid)
          StringBuilder queryFormat = new StringBuilder();
          queryFormat.append(prefix);
          queryFormat.append(":");
          queryFormat.append(data[1]);

          if (type.endsWith("0")) {
            loadNative(queryFormat.toString());
          } else if (type.endsWith("1")) {
            loadInterstitial(queryFormat.toString());
          } else {
            //falls back to native
            loadNative(target);
          }
        } else {
          // A spec without exactly one colon is skipped and the following one is tried.
          tryNextSource();
        }
      } else {

        // Past the last source, loading ends and the listener gets a single failure.
        loading = false;
        if (listener != null) {
          listener.onLoadFailed("All source No Fill");
        }
      }
    } catch (Exception ex) {

      // Any exception while parsing or starting a request ends the whole chain with the same
      // message as running out of sources.
      loading = false;
      if (listener != null) {
        listener.onLoadFailed("All source No Fill");
      }
    }
  }

  private void loadNative(String spec) {
    loading = true;

    final AdConfig config = adParams.getConfig();
    long timeout = config.getTimeoutMillis();
    // The config's enabled flag is passed on as the parallel-request option; it does not decide
    // whether loading happens.
    boolean autoRefresh = config.isEnabled();

    long refreshMillis = adParams.getRefreshMillis();
    AdLoaderHandle.Builder builder = new AdLoaderHandle.Builder(appContext, placementId);
    builder.addPlacement(spec, refreshMillis);
    nativeLoader = builder.setOptions(new AdLoadOptions.Builder()
        .setPrepareIconImage(true)
        .setPrepareMainImage(true)
        .setParallelRequest(autoRefresh)
        .setTimeoutMs(timeout)
        .setMuted(config.isMuted())
        .setKeywords(resolveKeywords()).build())
        .build();

    nativeLoader.setListener(new NativeAdCallback() {
      @Override
      public void onAdLoaded(BaseNativeAd3 ad) {
        loading = false;
        if (ad != null) {

          AdWrapper baseAdWrapper = new AdWrapper(appContext, 1,
              placementId, config.getPriority(), config.getLabel(), config.isMuted());
          baseAdWrapper.nativeAd = ad;

          deliverAd(baseAdWrapper);
          // The ad reaches the listener first and is then stored in the shared cache under this
          // placement.
          InterstitialCache.getInstance().put(placementId, baseAdWrapper);
        } else {
          // 广告加载成功，但返回结果为空，视为失败
          onAdError(AdErrorCode.NETWORK_RETURN_NULL_RESULT);
        }

      }

      @Override
      public void onAdError(AdErrorCode errorCode) {
        // Each failed native source adds 4 before the next source is tried; a failed interstitial
        // source adds 8.
        addCounter(4);
        tryNextSource();
      }
    });

    nativeLoader.load();
    // Adds 1 for a native request just started, or 5 for an interstitial one. This runs right
    // after load() is called, not when the result arrives.
    recordSourceResult(false);

  }

  private void loadInterstitial(String spec) {
    loading = true;


    final org.galvalor.stark.interstitial.InterstitialLoader.InterstitialLoaderBuilder builder =
        new org.galvalor.stark.interstitial.InterstitialLoader.InterstitialLoaderBuilder(appContext,
            placementId);

    long refreshMillis = adParams.getRefreshMillis();

    final AdConfig config = adParams.getConfig();


    builder.setSource(spec, refreshMillis);

    builder.setKeywords(resolveKeywords());

    interstitialLoader = builder.build();
    interstitialLoader.setListener(new InterstitialLoadListener() {
      @Override
      public void onAdLoaded(BaseInterstitialAd baseInterstitialAd) {
        loading = false;
        if (baseInterstitialAd != null) {
          AdWrapper baseAdWrapper = new AdWrapper(appContext, 2,
              placementId, config.isMuted());
          baseAdWrapper.interstitialAd = baseInterstitialAd;
          deliverAd(baseAdWrapper);
          InterstitialCache.getInstance().put(placementId, baseAdWrapper);
        } else {
          // 广告加载成功，但返回结果为空，视为失败
          onAdError(org.galvalor.stark.interstitial.AdErrorCode.NETWORK_RETURN_NULL_RESULT);
        }


      }

      @Override
      public void onAdError(org.galvalor.stark.interstitial.AdErrorCode adErrorCode) {
        addCounter(8);
        tryNextSource();
      }
    });

    interstitialLoader.load();
    recordSourceResult(true);
  }


  /**
   * Clears the listener first, then detaches and stops whichever loaders were built.
   */
  public void release() {
    listener = null;

    if (interstitialLoader != null) {
      interstitialLoader.setListener(null);
      interstitialLoader.destroy();
    }
    if (nativeLoader != null) {
      nativeLoader.setListener(null);
      nativeLoader.cancel();
    }
    loading = false;
  }

  /**
   * Does nothing without a counter. The first nonzero counter value becomes the shared base. For
   * example, with the counter at 10, addCounter(4) sets it to 14, and a later addCounter(5) sets
   * 15 rather than 19, because each call adds to the base.
   */
  public void addCounter(int increaement) {
    if (counter != null) {
      if (cachedPriority == -1 && counter.getValue() != 0) {
        cachedPriority = counter.getValue();
      }
      if (cachedPriority != -1) {
        counter.setValue(cachedPriority + increaement);
      }
    }
  }


  /**
   * Adds fbUnit for the first known network and amUnit for the second. A zero or negative unit, or
   * any other platform, leaves the counter alone.
   */
  public void reportInterstitial(AdNetwork platform, int fbUnit, int amUnit) {

    if (platform == AdNetwork.FACEBOOK_INTERSTITIAL) {
      if (fbUnit > 0) {
        addCounter(fbUnit);
      }
    } else if (platform == AdNetwork.ADMOB_INTERSTITIAL) {
      if (amUnit > 0) {
        addCounter(amUnit);
      }
    }
  }


  public void reportNative(NativeAdPlatform platform, int fbUnit, int amUnit) {

    if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
      if (fbUnit > 0) {
        addCounter(fbUnit);
      }
    } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
      if (amUnit > 0) {
        addCounter(amUnit);
      }
    }
  }

  /**
   * Config keywords win. An empty or missing value falls back to the params tag, so the result can
   * be null when both are unset.
   */
  public String resolveKeywords() {

    String keywords = "";
    if (adParams != null) {
      if (adParams.getConfig() != null) {
        keywords = adParams.getConfig().getKeywords();
      }
      if (TextUtils.isEmpty(keywords)) {
        keywords = adParams.getTag();
      }
    }
    return keywords;
  }

  /**
   * Callbacks for load(): onLoaded gets the wrapped ad, whether from the cache or a fresh request,
   * and onLoadFailed gets a short reason.
   */
  public interface LoadListener {
    void onLoaded(AdWrapper ad);

    void onLoadFailed(String message);
  }
}
