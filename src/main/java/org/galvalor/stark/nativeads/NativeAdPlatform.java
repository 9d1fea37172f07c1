/*
 * Enumerates the ad sources a placement can name, giving each a short code, a key string and the
 * class name of its adapter. The key indexes the per-platform maps in AdLoadOptions.
 * AdapterFactory passes className on to create the adapter, so each field must stay in step with
 * those uses. isUnionType groups five of the sources together.
 */
package org.galvalor.stark.nativeads;

public enum NativeAdPlatform {
    FACEBOOK_NATIVE("an" , "facebook_native","org.galvalor.stark.nativeads.adapter.FacebookNative"),
    ADMOB_NATIVE("ab", "admob_native",  "org.galvalor.stark.nativeads.adapter.AdmobNative"),
    UNION_OFFER("un" , "union_offer",   "org.galvalor.stark.nativeads.adapter.UnionNative"),
    MY_TARGET_NATIVE("ta","my_target_native",  "org.galvalor.stark.nativeads.adapter.MyTargetNative"),
    APP_LOVIN_NATIVE("al","app_lovin_native",  "org.galvalor.stark.nativeads.adapter.AppLovinNative"),
    FAMILY_APP_UNION("fun","family_app_union",  "org.galvalor.stark.nativeads.adapter.FamilyAppUnionNative"),
    FAMILY_APP_RECOMMEND("fcun" , "family_app_recommend",   "org.galvalor.stark.nativeads.adapter.FamilyRecommendUnionNative"),
    UNION_RECOMMEND_NATIVE("unrn", "union_rc_native",  "org.galvalor.stark.nativeads.adapter.UnionRecommendNative"),
    ATHENE_OFFER("ath", "athene_rc_native",  "org.galvalor.stark.nativeads.adapter.AtheneNative"),
    PUB_NATIVE("pu" , "pub_native",  "org.galvalor.stark.nativeads.adapter.PubNative"),
    MOPUB_NATIVE("mp", "mopub_native",  "org.galvalor.stark.nativeads.adapter.MopubNative"),
    BAT_NATIVE("bat","bat_native",  "org.galvalor.stark.nativeads.adapter.BatNative"),

    ADMOB_BANNER("abn", "admob_banner",  "org.galvalor.stark.nativeads.adapter.AdmobBanner"),
    ADMOB_BANNER_MB("abnm", "admob_banner_mb",  "org.galvalor.stark.nativeads.adapter.AdmobBannerMb"),
    APP_MONET_BANNER("amtn", "app_monet_banner", "org.galvalor.stark.nativeads.adapter.AppMonetBanner"),
    /**
     * An empty className reaches the adapter factory as an empty name, as UNKNOWN's does.
     */
    MOPUB_BANNER("mpn", "mopub_banner",  ""),
    MOBPOWER_NATIVE("mob", "mobpower_native",  "org.galvalor.stark.nativeads.adapter.MobPowerNative"),

    INMOBI_NATIVE("inm", "inmobi_native","org.galvalor.stark.nativeads.adapter.InMobiNative"),
    INMOBI_BANNER("inb","inmobi_banner", "org.galvalor.stark.nativeads.adapter.InMobiBanner"),

    UNKNOWN("", "",  "");

    //商务平台广告缩写
    public String code ;

    //商务平台广告key
    public String key;

    //adapter 的路径
    public String className;

    NativeAdPlatform(String code, String key, String className){
        this.code = code ;
        this.key  = key;
        this.className = className;
    }

    /**
     * 是否为自采类型
     */
    public boolean isUnionType(){
        // Compares by identity against a fixed set, so a new source of this kind must be added
        // here to be counted.
        return this == NativeAdPlatform.UNION_OFFER || this == NativeAdPlatform.FAMILY_APP_RECOMMEND
        || this == NativeAdPlatform.FAMILY_APP_UNION
        || this == NativeAdPlatform.UNION_RECOMMEND_NATIVE
        || this == NativeAdPlatform.ATHENE_OFFER;

    }

}
