/*
 * Wraps one native ad in an IntHolder built with 2; setNativeAd stores any value, null included,
 * and getNativeAd returns it.
 */
package com.renvavan.emoji.ad.holder;

import com.renvavan.emoji.base.holder.IntHolder;

import org.galvalor.stark.nativeads.BaseNativeAd3;

public class NativeAdHolder extends IntHolder {

    private BaseNativeAd3 nativeAd;

    public NativeAdHolder() {
        super(2);
    }

    public void setNativeAd(BaseNativeAd3 nativeAd) {
        this.nativeAd = nativeAd;
    }

    public BaseNativeAd3 getNativeAd() {
        return nativeAd;
    }

}
