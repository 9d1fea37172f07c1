package com.dalrarel.shuffle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrarel.shuffle.utils.ToastUtils;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.InflatableNativeAd;

/**
 * The treasure-box screen: the box plays while a shuffle ad loads, a native ad is then shown in
 * the box's place, or a full-screen one opens on its own. Without an ad it says so and closes.
 * Which of the two is asked for is drawn from the comb probability.
 */
public class RandomFbAdsActivity extends Activity implements AdManager.AdListener2,
        InterstitialManager.InterstitialListener {
    private TreasureBoxAdLoadingView loadingView;
    private ViewGroup adContainer;
    private boolean comb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShuffleResourceIds.LayoutIds.fb_banner_dialog);
        loadingView = (TreasureBoxAdLoadingView) findViewById(ShuffleResourceIds.ItemIds.loading_view);
        adContainer = (ViewGroup) findViewById(ShuffleResourceIds.ItemIds.root_framelayout);
        findViewById(ShuffleResourceIds.ItemIds.shuffle_cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView.start();

        comb = InterstitialConfig.getInstance(this).getCombProbability() == 1;
        if (comb) {
            InterstitialManager.getInstance(this).load(this);
        } else {
            AdManager.getInstance().loadAd(this, this);
        }
    }

    @Override
    public void onAdLoaded(InflatableNativeAd ad) {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        View adView = ad.createView(adContainer);
        ad.bindView(adView);
        adContainer.addView(adView);
        AdManager.getInstance().clearLoadedAd(ad);
    }

    @Override
    public void onAdFailed(AdErrorCode errorCode) {
        showNoAd();
    }

    @Override
    public void onInterstitialLoaded() {
        finish();
    }

    @Override
    public void onInterstitialFailed() {
        showNoAd();
    }

    private void showNoAd() {
        ToastUtils.makeToast(this, getString(ShuffleResourceIds.StringIds.toast_fb_no_ad), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    protected void onDestroy() {
        loadingView.stop();
        if (!comb) {
            AdManager.getInstance().destroy();
        }
        super.onDestroy();
    }
}
