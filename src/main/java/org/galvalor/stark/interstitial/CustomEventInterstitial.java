package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.Map;

import org.galvalor.stark.consent.PersonalizedAdManager;

/**
 * Adapter for one ad source. load returns the adapter, and the outcome arrives through
 * LoadListener.
 */
public abstract class CustomEventInterstitial {

    /**
     * 按广告源接入的情况，此处来设置sdk的初始化。
     * @return  true: 已初始化或初始化成功，再调用load。false： 并没有初始化或初始化失败
     */
    public boolean initSdk(Context context) {
        // The default reports not initialized, so adapters must override it.
        return false;
    }

    /**
     * 加载广告，结果从listener回调
     */
    public abstract CustomEventInterstitial load(Context context,
                                                 Map<String, Object> param,
                                                 LoadListener listener);

    /**
     * Release any ad material that you own when this method is sent.
     */
    public abstract void destroy();

    /**
     * 当前版本是否支持此广告源
     */
    public abstract boolean isSupprot();

    /**
     * 是否在个性化开关打开的情况下才对该源进行广告请求
     * Determine whether the advertising source plugin needs to be used when the personalization switch needs to be turned on
     */
    public boolean isPersonalizedAdEnable() {
        // By default the source follows the global switch. Override this to request regardless of
        // it.
        return PersonalizedAdManager.isPersonalized();
    }

    public interface LoadListener {
        void onLoaded(BaseInterstitialAd interstitialAd);

        /**
         * 加载失败时回调。
         */
        void onFailed(AdErrorCode errorCode);
    }

}
