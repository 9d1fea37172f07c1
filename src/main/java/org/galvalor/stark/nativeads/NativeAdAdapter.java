package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.consent.PersonalizedAdManager;

import java.util.List;
import java.util.Map;

/**
 * Base class of native ad adapters.
 */
public abstract class NativeAdAdapter {
    public boolean isSdkAvailable() {
        // Availability here follows the personalized-ads consent state only.
        return PersonalizedAdManager.isPersonalized();
    }

    protected abstract NativeAdAdapter createAd(Context context, AdapterListener listener,
                                                Map<String, Object> localParams, Map<String, String> serverParams);

    /**
     * Whether the Ad is ready to display
     *
     * @return true if the Ad is ready for displaying, otherwise false
     */
    protected abstract boolean isReady();

    /**
     * Whether the SDK is supported
     *
     * @param context context
     * @return true if SDK is supported, otherwise false
     */
    public boolean isSupported(Context context) {
        // Returns false by default; adapters that are supported override it.
        return false;
    }


    /**
     * Each load should end in exactly one of these two callbacks; the loaders count responses by
     * them.
     */
    public interface AdapterListener {

        /**
         * Called to indicate that the Ad is loaded for the provided Ad data.
         *
         * @param baseAds list of ads
         */
        void onAdsLoaded(List<? extends NativeAd2> baseAds);

        /**
         * Call to indicate that some errors were encountered when loading.
         *
         * @param code error.
         */
        void onAdsFailed(AdErrorCode code);
    }
}
