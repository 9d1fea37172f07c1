// Stand-in for MoPub's BaseNativeAd: the network ad inside a MoPub NativeAd (the stand-in loads none).
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
