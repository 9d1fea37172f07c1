/*
 * Shows a screen with a close button and a container for a single native ad. Before any content is
 * built, onCreate requires both PermissionGate checks to pass and the consent state to be 0. If
 * any check fails, it marks the screen as redirected and either finishes or stays without a
 * layout. On the normal path it sets the layout, wires the close button and starts a
 * SingleNativeAdLoader whose callbacks reveal the ad container and bind the delivered ad into the
 * center view. onDestroy releases that loader only when the normal path ran.
 */
package com.renvavan.emoji.themenable;

import android.os.Bundle;
import android.view.View;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.widget.ThemeAdMediumView;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public class ThemeDisplayActivity extends BaseActivity {

    private static final String TAG = "ThemeDisplayActivity";

    private SingleNativeAdLoader adLoader;
    private View adLayout;

    /**
     * Set whenever onCreate takes an early-exit path, so onDestroy skips the ad-loader cleanup for
     * a loader that was never created.
     */
    private boolean redirected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean hasPermission = PermissionGate.isReady(this.getApplicationContext());
        // Both gates must return true, evaluated left to right, before any content is set up; if
        // either fails, the else branch still calls super.onCreate, as every Activity must, but
        // never sets a layout.
        if (PermissionGate.guardActivity(this, getIntent(), hasPermission, this.getClass().getName()) && PermissionGate.guardActivityFallback(this, getIntent(), hasPermission, this.getClass().getName())) {
            // Any nonzero consent state ends the screen right after super.onCreate, before a
            // layout or ad loader exists.
            if (FantasyUtils.getConsentState(this) != 0) {
                redirected = true;
                super.onCreate(savedInstanceState);
                super.finish();
                return;
            }
            super.onCreate(savedInstanceState);
            setStatusBarColor(R.color.default_background);
            setContentView(R.layout.activity_theme_display);
            bindViews();
            loadAd();
            StatsLogger.recordCode(12980);
        } else {
            redirected = true;
            super.onCreate(savedInstanceState);
        }
    }

    private void bindViews() {
        View v = findViewById(R.id.rl_close_but);
        adLayout = findViewById(R.id.rl_ad_layout);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsLogger.recordCode(12981);
                finish();
            }
        });
    }

    private void loadAd() {

        // The loader gets the number 9 and this placement name; its callbacks can arrive after the
        // screen starts closing, so each callback that touches views checks isFinishing first.
        adLoader = new SingleNativeAdLoader(ThemeDisplayActivity.this, 9, "LK-ThemeSet-Preview-0009", new NativeAdCallback() {
            @Override
            public void onAdLoaded(BaseNativeAd3 nativeAd) {
                if (isFinishing()) {
                    return;
                }
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    // This local ThemeAdMediumView shadows the adLayout field: the field is the
                    // container made visible, and the local is the ad view inside it that receives
                    // the ad.
                    ThemeAdMediumView adLayout = findViewById(R.id.center_ad);
                    adLayout.setNativeAd(nativeAd);
                }
                StatsLogger.recordCode(18166);

            }

            @Override
            public void onLoadFailed() {
                if (isFinishing()) {
                    return;
                }
                StatsLogger.recordCode(18167);
            }

            @Override
            public void onAdRequested() {
                StatsLogger.recordCode(18165);
            }

            @Override
            public void onAdImpressed() {
                StatsLogger.recordCode(18168);
            }

            @Override
            public void onAdClicked(NativeAdPlatform nativeAdPlatform) {
                StatsLogger.recordCode(18169);
            }

            @Override
            public void onAdRemoved(BaseNativeAd3 nativeAd) {
                // A removed ad is handled like a loaded one: the container is shown and the given
                // ad is bound again into the center view.
                if (isFinishing()) {
                    return;
                }
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    ThemeAdMediumView adLayout = findViewById(R.id.center_ad);
                    adLayout.setNativeAd(nativeAd);
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        // On a redirected launch adLoader was never assigned, so only the superclass teardown
        // runs.
        if (redirected) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        if (adLoader != null) {
            adLoader.release();
        }

    }
}
