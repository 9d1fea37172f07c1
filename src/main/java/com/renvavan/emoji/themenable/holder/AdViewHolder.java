/*
 * Recycler item holder that shows one native ad in its center ad view and rebinds only when it is
 * handed a different ad holder.
 */
package com.renvavan.emoji.themenable.holder;

import android.view.View;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.input.R;

public class AdViewHolder extends BaseViewHolder {
    private BaseAdView adView;
    private NativeAdHolder nativeAd;

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        adView = (BaseAdView) findView(R.id.center_ad);
    }

    public void bindAd(NativeAdHolder ad) {

        // This is an identity comparison, so binding the same NativeAdHolder instance again leaves
        // the ad view untouched; ad must be non-null.
        if (nativeAd == null || nativeAd != ad) {
            nativeAd = ad;
            adView.setNativeAd(ad.getNativeAd());
        }

    }
}
