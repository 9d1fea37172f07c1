/*
 * Turns an ad info entry into a loading adapter: it resolves the adapter by the source's tag,
 * checks that it is supported and starts its load. Each failure path reports an error code through
 * the listener and returns null.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

class InterstitialFactory {

    /**
     * 创建对应广告源的插屏对象，调用CustomEventInterstitial的load方法去获取对应广告源的广告。回调从LoadListener返回
     *
     * @return CustomEventInterstitial的load方法的返回值，失败时为null
     */
    public static CustomEventInterstitial loadInterstitial(final Context context,
                                                           InterstitialAdInfo adInfo,
                                                           final CustomEventInterstitial.LoadListener loadListener) {
        final CustomEventInterstitial adapter;
        try {
            // Falls back to an empty tag when the info or its source is missing, and leaves the
            // lookup to decide what that means.
            String tag = "";
            if (adInfo != null && adInfo.getSource() != null) {
                tag = adInfo.getSource().adapterTag;
            }
            adapter = org.galvalor.stark.interstitial.factory.InterstitialFactory.createInterstitial(tag);
        } catch (Exception e) {
            loadListener.onFailed(AdErrorCode.INTERSTITIAL_ADAPTER_NOT_FOUND);
            return null;
        }
        try {
            if (adapter != null && adapter.isSupprot()) {
                return adapter.load(context, adInfo.getParams(), loadListener);
            }
            loadListener.onFailed(AdErrorCode.INTERSTITIAL_ADAPTER_NOT_FOUND);
        } catch (Exception e) {
            // Exceptions from isSupprot or load are reported as UNSPECIFIED, whereas lookup
            // failures report adapter-not-found.
            loadListener.onFailed(AdErrorCode.UNSPECIFIED);
        }
        return null;
    }
}
