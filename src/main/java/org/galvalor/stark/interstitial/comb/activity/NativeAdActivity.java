/*
 * Shows one cached native ad full screen for the unit id in the launch intent, then reports
 * impression, click and close events to that ad's wrapper. onCreate must first pass two permission
 * gates and a consent check. It then inflates the layout, looks up the AdWrapper in
 * InterstitialCache, fills the views from the ad and binds them through bindViews. The finished
 * flag marks a launch that was turned away before a layout was set, so onDestroy skips its
 * cleanup. The close button, an ad click and onStop each end the activity.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.comb.AdWrapper;
import org.galvalor.stark.interstitial.comb.ButtonStyler;
import org.galvalor.stark.interstitial.comb.InterstitialResources;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.interstitial.comb.registry.ActivityRegistry;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public class NativeAdActivity extends Activity {

    /**
     * Taken from the wrapper once the ad is found, and null-checked before each callback.
     */
    private AdWrapper.AdStateListener stateListener;
    private AdWrapper adWrapper;
    /**
     * Replaced in onCreate by the intent's "unitId" extra, which is null when the extra is absent.
     */
    private String unitId = "";
    private View rootView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private MediaView mediaView;
    private View closeView;
    private Button installButton;
    /**
     * Set only on the early exits in onCreate that happen before the content view is set, so
     * onDestroy must not touch views, the registry or the listener.
     */
    private boolean finished;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout.
     */
    private void initViews() {
        titleView = (TextView) findViewById(InterstitialResources.id.textview_title);
        summaryView = (TextView) findViewById(InterstitialResources.id.textview_summary);
        iconView = (ImageView) findViewById(InterstitialResources.id.imageView_icon);
        mediaView = (MediaView) findViewById(InterstitialResources.id.imageView_mediaview_banner);
        closeView = findViewById(InterstitialResources.id.button_close);
        installButton = (Button) findViewById(InterstitialResources.id.button_install);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through finish, which leads to onDestroy and its onClosed report.
                finish();
            }
        });
        rootView = findViewById(InterstitialResources.id.native_root_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The readiness result is computed once and passed to both guards.
        boolean approved = PermissionGate.isReady(getApplicationContext());
        // Activity requires super.onCreate even on this early exit. No layout is set, so finished
        // marks the instance as never shown.
        if (!PermissionGate.guardActivity(this, getIntent(), approved, getClass().getName())
            || !PermissionGate.guardActivityFallback(this, getIntent(), approved, getClass().getName())) {
            finished = true;
            super.onCreate(savedInstanceState);
            return;
        }
        // Any consent state other than 0 ends the activity before a layout is set.
        if (FantasyUtils.getConsentState(this) != 0) {
            finished = true;
            super.onCreate(savedInstanceState);
            NativeAdActivity.super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(InterstitialResources.layout.interstitial_custom_native_ad_activity);

        initViews();

        // Register.
        ActivityRegistry.getInstance().register(this);
        // Registration happens before the cache lookup, so the early finish below still reaches
        // unregister in onDestroy, because finished stays false.
        Intent intent = getIntent();
        if (intent != null) {
            unitId = intent.getStringExtra("unitId");
        }
        // get returns null for a missing, expired or already shown wrapper and evicts the last
        // two, so such a launch simply closes.
        adWrapper = InterstitialCache.getInstance().get(unitId);
        // Without native_root_view there is nothing to bind the ad to, so the activity closes.
        if (adWrapper == null || adWrapper.nativeAd == null || rootView == null) {
            finish();
            return;
        }

        stateListener = adWrapper.getStateListener();

        // The outer ad object handles binding and listeners; the inner BaseNativeAd2 carries the
        // texts and images.
        BaseNativeAd3 nativeAd3 = adWrapper.nativeAd;
        BaseNativeAd2 nativeAd = nativeAd3.getAd();
        titleView.setText(nativeAd.getTitle2());
        summaryView.setText(nativeAd.getSummary());
        ImageLoader.load(nativeAd.getIconImage(), iconView);
        installButton.setText(nativeAd.getCallToAction());
        // Only a bitmap cover is used to style the install button; any other drawable leaves the
        // button's default look.
        if (nativeAd.getCoverImage().getDrawable() instanceof BitmapDrawable) {
            ButtonStyler.styleButton((BitmapDrawable)nativeAd.getCoverImage().getDrawable(), installButton);
        }
        // Binding happens after the texts are set and before the listener is attached.
        bindViews(nativeAd3);
        nativeAd3.setListener(new BaseNativeAd3.Listener() {
            @Override
            public void onImpressed(View view) {
                // An impression drops this wrapper from the cache only if it is still the one stored for
                // unitId.
                InterstitialCache.getInstance().remove(unitId, adWrapper);
                if (stateListener != null) {
                    stateListener.onShown();
                }
            }

            @Override
            public void onClicked(View view) {
                if (stateListener != null) {
                    stateListener.onClicked();
                }
                // A click finishes the activity right after it is reported, so onDestroy then
                // reports onClosed as well.
                finish();
            }
        });
    }

    /**
     * Chooses which views respond to ad clicks. The wrapper's priority picks a set only when its
     * subtitle names the ad's platform code (see matchesPlatform). Otherwise, or for a priority
     * outside 1 to 4, the ad is bound with its default clickable views. Example: subtitle "ab,un,"
     * with an ADMOB_NATIVE ad and priority 3 makes only the install button clickable.
     */
    private void bindViews(BaseNativeAd3 nativeAd) {
        int priority = adWrapper.getPriority();
        ViewBinder viewBinder = new ViewBinder.Builder(rootView)
                .setMediaViewId(InterstitialResources.id.imageView_mediaview_banner)
                .setMainImageId(InterstitialResources.id.imageView_icon)
                .setCallToActionId(InterstitialResources.id.button_install)
                .setSummaryId(InterstitialResources.id.textview_summary)
                .setTitleId(InterstitialResources.id.textview_title)
                .setAdChoiceId(InterstitialResources.id.ad_choice)
                .build();
        String subtitle = adWrapper.getSubtitle();
        if (TextUtils.isEmpty(subtitle) || adWrapper.nativeAd == null || !matchesPlatform(subtitle, adWrapper.nativeAd.getPlatform())) {
            nativeAd.bind(viewBinder);
            return;
        }

        List<View> clickableViews;
        switch (priority) {

            // Priority 1: only the media view is clickable.
            case 1:
                clickableViews = new ArrayList<>();
                clickableViews.add(mediaView);
                nativeAd.bind(viewBinder, clickableViews);
                break;

            // Priority 2: the title, summary and icon are clickable, but the install button is
            // not.
            case 2:

                clickableViews = new ArrayList<>();
                clickableViews.add(summaryView);
                clickableViews.add(iconView);
                clickableViews.add(titleView);
                nativeAd.bind(viewBinder, clickableViews);

                break;

            // Priority 3: only the install button is clickable.
            case 3:
                clickableViews = new ArrayList<>();
                clickableViews.add(installButton);
                nativeAd.bind(viewBinder, clickableViews);
                break;

            // Priority 4: the install button and all text and icon views are clickable.
            case 4:
                clickableViews = new ArrayList<>();
                clickableViews.add(installButton);
                clickableViews.add(summaryView);
                clickableViews.add(titleView);
                clickableViews.add(iconView);
                nativeAd.bind(viewBinder, clickableViews);
                break;


            default:
                nativeAd.bind(viewBinder);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stopping finishes the activity, so leaving it in the background closes the ad rather than
     * keeping it for a return.
     */
    @Override
    protected void onStop() {
        super.onStop();

        finish();
    }

    /**
     * A launch that was turned away early runs only the platform teardown. Otherwise the activity
     * leaves the registry, the ad detaches from rootView, and onClosed fires if a listener exists.
     */
    @Override
    protected void onDestroy() {
        if (finished) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        if (adWrapper != null && adWrapper.nativeAd != null) {
            adWrapper.nativeAd.unregisterView(rootView);
            if (stateListener != null) {
                stateListener.onClosed();
            }
        }
    }

    /**
     * Returns true when subtitle contains the platform's two-letter code followed by a comma, and
     * the three union platforms share "un". An empty subtitle, a null platform or UNKNOWN gives
     * false. Example: "an,al," matches FACEBOOK_NATIVE and APP_LOVIN_NATIVE but not ADMOB_NATIVE.
     */
    public boolean matchesPlatform(String subtitle, NativeAdPlatform platform) {
        if (TextUtils.isEmpty(subtitle) || platform == null) {
            return false;
        }
        if (platform == NativeAdPlatform.UNKNOWN) {
            return false;
        }
        // Platforms not listed in the switch keep this fallback, so they match only if the
        // subtitle contains it followed by a comma.
        String s = "unknow";
        switch (platform) {
            case FACEBOOK_NATIVE:
                s = "an";
                break;
            case ADMOB_NATIVE:
                s = "ab";
                break;
            case MY_TARGET_NATIVE:
                s = "ta";
                break;
            case APP_LOVIN_NATIVE:
                s = "al";
                break;
            case UNION_OFFER:
            case UNION_RECOMMEND_NATIVE:
            case FAMILY_APP_UNION:
                s = "un";
                break;
        }
        // The code must be followed by a comma, so a code at the very end of the subtitle with no
        // trailing comma does not match.
        return subtitle.contains(s + ",");
    }




}
