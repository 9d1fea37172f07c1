// Stand-in for MoPub's ViewBinder: the layout ids a MoPub renderer binds (the type of MoPubStaticNativeAdRenderer's argument).
package com.mopub.nativeads;

public class ViewBinder {
    private ViewBinder() {
    }
}
