/*
 * Shows a native ad as a dialog-style view whose layout follows the view's own shape.
 * setAdListeners stores the ad, its listener and a close click listener, and nothing is built
 * until a layout pass reports a changed size. At that point onLayout swaps in the landscape or
 * portrait layout, and bindAd wires the close targets, fills title, summary, images and button,
 * and binds the ad. Because every size change re-inflates and rebinds, setAdListeners has to run
 * before the first layout for the ad to appear.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.emoji.input.R;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.ViewBinder;

public class LayoutAdView extends FrameLayout {
    private BaseNativeAd3 nativeAd;
    private BaseNativeAd3.Listener adListener;
    private View.OnClickListener clickListener;

    public LayoutAdView(Context context) {
        super(context);
    }

    public LayoutAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Unchanged layout passes keep the current children; without this check every pass would
        // re-inflate and re-bind the ad.
        if (!changed) {
            return;
        }
        inflateLayoutByOrientation();
    }


    /**
     * Only stores references; binding waits for the next changed layout, so calling this after the
     * view has been laid out shows nothing new until its size changes.
     */
    public void setAdListeners(OnClickListener clickListener, BaseNativeAd3 nativeAd, BaseNativeAd3.Listener adListener) {
        this.clickListener = clickListener;
        this.nativeAd = nativeAd;
        this.adListener = adListener;
    }

    private void bindAd() {
        // Close listeners
        View outside = findViewById(R.id.rl_outside_touch_view);
        // Close handlers are attached before the null checks, so the outside area and close button
        // work even when there is no ad to show.
        outside.setOnClickListener(clickListener);
        findViewById(R.id.button_close).setOnClickListener(clickListener);

        if (nativeAd == null) {
            return;
        }

        BaseNativeAd2 ad = nativeAd.getAd();
        if (ad == null) {
            return;
        }

        // Bind native ad view
        View adContainer = findViewById(R.id.adRootView);
        ImageView ivBanner = (ImageView) findViewById(R.id.imageView_banner);
        ImageView ivIcon = (ImageView) findViewById(R.id.imageView_icon);
        TextView tvTitle = (TextView) findViewById(R.id.textview_title);
        TextView tvSummary = (TextView) findViewById(R.id.textview_summary);
        TextView btnInstall = (TextView) findViewById(R.id.button_install);

        // Bind banner image
        if (ad.getCoverImage() != null
                && !TextUtils.isEmpty(ad.getCoverImage().getUrl())){
            ImageLoader.load(ad.getCoverImage(), ivBanner);
        }

        // Bind icon image
        if (ad.getIconImage() != null
                && !TextUtils.isEmpty(ad.getIconImage().getUrl())){
            ImageLoader.load(ad.getIconImage(), ivIcon);
        } else {
            // Hidden rather than left empty when the ad has no usable icon URL.
            ivIcon.setVisibility(View.GONE);
        }

        // Bind title, summary and install button's text
        tvTitle.setText(ad.getTitle2());
        tvSummary.setText(ad.getSummary());
        // The view is hidden only when the summary is empty; because each re-inflation creates
        // fresh views, a summary hidden in an earlier layout does not carry over.
        if (TextUtils.isEmpty(ad.getSummary())) {
            tvSummary.setVisibility(View.GONE);
        }
        btnInstall.setText(ad.getCallToAction());

        ViewBinder viewBinder = new ViewBinder.Builder(adContainer)
                .setTitleId(R.id.textview_title)
                .setIconId(R.id.imageView_banner)
                .setMainImageId(R.id.imageView_icon)
                .setSummaryId(R.id.textview_summary)
                .setAdChoiceId(R.id.ad_choice_container)
                .setCallToActionId(R.id.button_install)
                .build();
        nativeAd.bind(viewBinder);
        nativeAd.setListener(adListener);
    }

    private void inflateLayoutByOrientation() {
        // Check current orientation
        if (getWidth() > getHeight()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate landscape layout
            removeAllViews();
            addView(inflater.inflate(R.layout.stark_trigger_ads_dialog_view_landscape, this, false));

            bindAd();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate portrait layout
            removeAllViews();
            addView(inflater.inflate(R.layout.stark_trigger_ads_dialog_view_portrait, this, false));

            bindAd();
        }
    }
}
