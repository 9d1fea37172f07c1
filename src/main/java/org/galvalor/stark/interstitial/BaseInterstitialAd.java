package org.galvalor.stark.interstitial;

/**
 * 插屏的基类
 **/
public abstract class BaseInterstitialAd {
    /**
     * Backs isShown and setShown.
     */
    private boolean flagged;
    /**
     * Time of the last load.
     */
    private long lastLoadTime;
    /**
     * 超时时间
     */
    private long timeout;
    /**
     * Whether the ad was clicked.
     */
    private boolean clicked;
    /**
     * 是否使用过
     */
    private boolean used;
    /**
     * sdk对应的插屏回调接口。
     */
    private InterstitialAdListener2 listener;
    /**
     * 广告对应源的标签。
     */
    private InterstitialTag tag;

    /**
     * The Tracker.
     */
    private AdNetwork tracker;

    public final boolean isClicked() {
        return clicked;
    }

    public final void markClicked() {
        this.clicked = true;
    }

    public final boolean isUsed() {
        return used;
    }

    public final void markUsed() {
        this.used = true;
    }

    /**
     * Sets tracker.
     *
     * @param tracker the tracker
     */
    protected final void setNetwork(AdNetwork tracker) {
        this.tracker = tracker;
    }

    /**
     * Gets tracker.
     *
     * @return the tracker
     */
    public final AdNetwork getPlatform() {
        return tracker;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void setTag(InterstitialTag tag) {
        this.tag = tag;
    }

    /**
     * Notify ad clicked.
     */
    protected final void notifyClicked(BaseInterstitialAd ad) {
        // The listener hears every click, but reportClick runs only for the first one.
        if (listener != null) {
            listener.onAdClicked();
        }

        if (!isClicked()) {
            markClicked();
            reportClick();
        }
    }

    /**
     * Notify ad shown.
     */
    protected final void notifyShown(BaseInterstitialAd ad) {
        if (listener != null) {
            listener.onAdShown(ad);
        }

        // Every show reaches the listener, but reportImpression runs only once per ad.
        if (!isUsed()) {
            markUsed();
            reportImpression();
        }
    }

    /**
     * Notify ad closed.
     */
    protected final void notifyClosed() {
        // Close has no once-only guard; each call notifies the listener again.
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    /**
     * Sets flagged.
     *
     * @param flagged the flagged
     */
    protected void setShown(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Sets timeout.
     *
     * @param timeout the timeout
     */
    protected final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets last load time.
     *
     * @param lastLoadTime the last load time
     */
    protected final void setLastLoadTime(long lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

    /**
     * Is flagged boolean.
     *
     * @return the boolean
     */
    public boolean isShown() {
        return flagged;
    }

    /**
     * Is expired boolean.
     *
     * @return the boolean
     */
    public boolean hasExpired() {
        long now = System.currentTimeMillis();
        // Expired if the clock moved back since the load, or if more than timeout ms have passed.
        // For example, with a load at 1000 and a timeout of 500, the ad is still valid at 1500 and
        // expired at 1501. With the default timeout of 0, any later millisecond counts as expired.
        return now < lastLoadTime || (now - lastLoadTime) > timeout;
    }

    /**
     * Is ad available boolean.
     *
     * @return the boolean
     */
    public abstract boolean isAvailable();

    /**
     * Can show boolean.
     *
     * @return the boolean
     */
    public boolean canShow() {
        // Subclasses may override this to add conditions on top of availability.
        return isAvailable();
    }

    /**
     * Show.
     */
    public abstract void show();

    /**
     * On first click.
     */
    public abstract void reportClick();

    /**
     * On first show.
     */
    public abstract void reportImpression();


    /**
     * A marker interface with no methods.
     */
    public interface InterstitialTag {

    }

    /**
     * The interface Interstitial ad listener 2.
     */
    public interface InterstitialAdListener2 {
        /**
         * On ad shown.
         */
        void onAdShown(BaseInterstitialAd interstitialAd);

        /**
         * On ad closed.
         */
        void onAdClosed(BaseInterstitialAd interstitialAd);

        /**
         * On ad clicked.
         */
        void onAdClicked();
    }

}
