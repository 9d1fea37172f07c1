/*
 * Gives callers a handle over a NativeAdManager, with load, setListener and cancel forwarding
 * straight to it. The nested Builder collects placement JSON and options in a NativeAdSet builder.
 * On build() it builds that set and wraps it in a new manager.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.config.PlacementParser;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;

/** Reads format placement json and requests to native ads. */
public class AdLoaderHandle {

  private NativeAdManager manager;

  AdLoaderHandle(NativeAdManager adLoader){
     manager = adLoader;
  }

  public void load() {
    manager.load();
  }

  public void setListener(NativeAdCallback listener){
    manager.setListener(listener);
  }

  public void cancel(){manager.cancel();}

  public static class Builder {

    protected Context context;
    protected NativeAdSet.Builder adSetBuilder ;

    public Builder(Context context, String placement) {
      this.context = context;
      adSetBuilder = new NativeAdSet.Builder(placement);
    }

    public Builder addPlacement(String json, long timeoutMs){
      PlacementParser.parseWithHook(adSetBuilder,json,timeoutMs);
      return this;
    }

    public Builder setOptions(AdLoadOptions adLoadOptions){
     adSetBuilder.setConfig(adLoadOptions);
      return this;
    }

    /**
     * Each call creates a new manager around a freshly built set, so add placements and options
     * first.
     */
    public AdLoaderHandle build() {
      return new AdLoaderHandle(new NativeAdManager(context, adSetBuilder.build()));
    }



  }
}
