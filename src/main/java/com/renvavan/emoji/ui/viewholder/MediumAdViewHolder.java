/*
 * Holds a medium native ad view in a list item and fills it from a NativeAdHolder, applying a
 * default content colour given at construction.
 */
package com.renvavan.emoji.ui.viewholder;

import android.view.View;

import com.renvavan.emoji.ad.widget.AdMediumView;
import com.renvavan.emoji.ad.holder.NativeAdHolder;
import com.renvavan.emoji.input.R;
import com.eltalor.common.base.viewholder.BaseViewHolder;

public class MediumAdViewHolder extends BaseViewHolder {
    AdMediumView adView;

    public MediumAdViewHolder(View itemView, int defBg) {
        super(itemView);
        adView.setDefaultContentColor(defBg);
    }

    @Override
    protected void init() {
        adView = (AdMediumView) findView(R.id.adView);
    }

    public void bindAd(NativeAdHolder nativeAdHolder, boolean force) {
        // Without force, an ad is set only while the view is still empty, so rebinding keeps the
        // ad already on screen.
        if (force || adView.isEmpty()) adView.setNativeAd(nativeAdHolder.getNativeAd());
    }
}
