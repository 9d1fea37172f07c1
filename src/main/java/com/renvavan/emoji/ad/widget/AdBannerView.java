/*
 * Shows a native ad as a banner. It inflates a layout with title, action and media views; on
 * setNativeAd it fills the text, puts a loading drawable behind the media area and binds those
 * views to the ad through a ViewBinder.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.util.ViewHelper;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.ViewBinder;

public class AdBannerView extends BaseAdView {

    private TextView titleView;
    private TextView actionView;

    /**
     * Set to null in each constructor before initViews looks it up in the inflated layout.
     */
    private View bannerView;
    private BaseNativeAd3 nativeAd = null;

    public AdBannerView(Context context) {
        super(context);
        bannerView = null;
        initViews(context);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerView = null;
        initViews(context);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bannerView = null;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.home_top_loop_banner_ad_view, this);
        titleView = (TextView) findViewById(R.id.titleTV);
        actionView = (TextView) findViewById(R.id.actionTV);
        bannerView = (View) findViewById(R.id.bannerView);
    }

    /**
     * A null argument keeps the previous ad and binds it again; if no ad was ever set, the view is
     * left unchanged.
     */
    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        if(nativeAd != null){
            this.nativeAd = nativeAd;
        }
        bindAd();
    }

    private void bindAd() {
        if (nativeAd != null) {
            setVisibility(VISIBLE);
            BaseNativeAd2 nativeAd2 = nativeAd.getAd();
            if (nativeAd2 != null) {
                String title = nativeAd2.getTitle2();
                // An empty title or action leaves the text already in the layout.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                String action = nativeAd2.getCallToAction();
                if(!TextUtils.isEmpty(action)){
                    actionView.setText(action);
                }

                // The loading drawable becomes the media area's background on every bind, before
                // the binder runs.
                ViewHelper.setBackgroundCompat(bannerView, new LoadingDrawable(getContext()));
                ViewBinder binder =
                        new ViewBinder.Builder(this)
                                .setTitleId(R.id.titleTV)
                                .setMediaViewId(R.id.bannerView)
                                .setAdChoiceId(R.id.ad_choice_container)
                                .setCallToActionId(R.id.actionTV)
                                .build();
                // Binding happens only when getAd returns non-null, unlike the card views, which
                // bind whenever the wrapper exists.
                nativeAd.bind(binder);
            }
        }
    }

}
