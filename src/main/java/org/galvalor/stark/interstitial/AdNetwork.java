package org.galvalor.stark.interstitial;

/**
 * The interstitial sources: the id used in a source strategy and the adapter class that loads it.
 */
public enum AdNetwork {
    FACEBOOK_INTERSTITIAL("an", "org.galvalor.stark.interstitial.adapter.FacebookInterstitial"),
    ADMOB_INTERSTITIAL("ab", "org.galvalor.stark.interstitial.adapter.AdmobInterstitial"),
    INMOBI_INTERSTITIAL("inm", "org.galvalor.stark.interstitial.adapter.InMobiInterstitial"),
    MOPUB_INTERSTITIAL("mp", "org.galvalor.stark.interstitial.adapter.MopubInterstitial");

    public final String sourceId;
    public final String adapterTag;

    AdNetwork(String sourceId, String adapterTag) {
        this.sourceId = sourceId;
        this.adapterTag = adapterTag;
    }
}
