/*
 * Binds any BaseNativeAd2 into a view inflated from a ViewBinder layout description. createView
 * inflates the layout without attaching it. bind and createHolder share a per-view cache of
 * NativeViewBinding holders, so each view's children are looked up once. bindAdData then fills the
 * texts, toggles the ad-choice container and loads two images through ImageLoader, after which
 * bind makes the root visible.
 */
package org.galvalor.stark.nativeads.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeViewBinding;

public class NativeAdViewBinder implements AdViewBinder<BaseNativeAd2> {

    /**
     * Layout description used to inflate and bind ad views.
     */
    protected final org.galvalor.stark.nativeads.ViewBinder layout;

    // Cached view holders per inflated view.
    final WeakHashMap<View, NativeViewBinding> holders;

    public NativeAdViewBinder(org.galvalor.stark.nativeads.ViewBinder layout) {
        this.layout = layout;
        this.holders = new WeakHashMap<>();
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        if (layout != null) {
            // attachToRoot false means the parent only supplies layout params; the caller adds the
            // view itself.
            return LayoutInflater.from(context).inflate(layout.layoutId, parent, false);
        }
        return null;
    }

    @Override
    public void bind(View view, BaseNativeAd2 ad) {
        // Without a layout description there is nothing to map views from, so bind does nothing.
        if (layout == null) {
            return;
        }

        NativeViewBinding holder = holders.get(view);
        if (holder == null) {
            holder = NativeViewBinding.create(view, layout);
            holders.put(view, holder);
        }

        bindAdData(holder, ad);
        setHolderVisibility(holder, View.VISIBLE);
    }

    @Override
    public NativeViewBinding createHolder(View view) {
        NativeViewBinding holder = holders.get(view);
        if (holder == null) {
            holder = NativeViewBinding.create(view, layout);
            holders.put(view, holder);
        }
        return holder;
    }

    @Override
    public boolean supports(NativeAd2 nativeAd) {
        org.galvalor.stark.config.Preconditions.checkNotNull(nativeAd);
        // This accepts every BaseNativeAd2 subtype, so in BinderRegistry it shadows any more
        // specific binder registered after it.
        return nativeAd instanceof BaseNativeAd2;
    }


    protected void bindAdData(NativeViewBinding holder, BaseNativeAd2 ad) {
        // Each field is cleared first, so a null title or summary leaves it empty instead of
        // keeping the previous ad's text.
        ViewTextUtils.setTextOrClear(holder.titleView, ad.getTitle2());
        ViewTextUtils.setTextOrClear(holder.summaryView, ad.getSummary());
        ViewTextUtils.setTextOrClear(holder.callToActionView, ad.getCallToAction());

        // For UNION_OFFER ads with an empty call to action, the button shows holder.adChoiceLabel;
        // e.g. a null call to action first clears the button, then this fills it with the label.
        if (ad.getAdSource() == NativeAdPlatform.UNION_OFFER && TextUtils.isEmpty(ad.getCallToAction())) {
            ViewTextUtils.setTextOrClear(holder.callToActionView, holder.adChoiceLabel);
        }

        if (holder.adChoiceContainer != null) {
            // Only these three sources show the container. Others turn it INVISIBLE, keeping its
            // space, and only when it is currently VISIBLE, so a GONE container stays GONE.
            if (ad.getAdSource() == NativeAdPlatform.ADMOB_NATIVE ||
                    ad.getAdSource() == NativeAdPlatform.FACEBOOK_NATIVE ||
                    ad.getAdSource() == NativeAdPlatform.MOPUB_NATIVE) {
                holder.adChoiceContainer.setVisibility(View.VISIBLE);
            } else {
                if (holder.adChoiceContainer.getVisibility() == View.VISIBLE) {
                    holder.adChoiceContainer.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (holder.iconView != null) {
            // Clearing first drops the previous ad's drawable from a reused view before the new
            // load.
            holder.iconView.setImageDrawable(null);
        }
        // iconView receives the cover image here, while mainImageView below receives the icon
        // image.
        ImageLoader.load(ad.getCoverImage(), holder.iconView);

        // A missing icon image or one with an empty URL hides mainImageView with GONE, so it takes
        // no space.
        if (ad.getIconImage() != null && !TextUtils.isEmpty(ad.getIconImage().getUrl())) {
            if (holder.mainImageView != null) {
                holder.mainImageView.setVisibility(View.VISIBLE);
                holder.mainImageView.setImageDrawable(null);
                ImageLoader.load(ad.getIconImage(), holder.mainImageView);
            }
        } else {
            if (holder.mainImageView != null) {
                holder.mainImageView.setVisibility(View.GONE);
            }
        }

    }

    private void setHolderVisibility(NativeViewBinding holder, int visibility) {
        if (holder.rootView != null) {
            holder.rootView.setVisibility(visibility);
        }
    }


}
