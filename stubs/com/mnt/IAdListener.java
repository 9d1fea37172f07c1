// Stand-in for Mnt's IAdListener: load, show, click and close callbacks of a Mnt ad.
package com.mnt;

public interface IAdListener {
    void onAdLoadFinish(Object ads);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
