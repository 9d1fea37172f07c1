/*
 * A card view that shows one native ad as a title, a call-to-action button and a media background.
 * Each constructor inflates the card layout into this view and finds the three child views.
 * setNativeAd stores the ad and binds it: it makes the card visible, copies the ad's non-empty
 * title and call-to-action text into the views, and passes a ViewBinder with the card's view ids
 * to the ad. The background drawable is one static PlaceholderDrawable shared by all instances.
 */
package com.renvavan.emoji.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.ad.widget.PlaceholderDrawable;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.util.ViewHelper;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.ViewBinder;
import org.uma.ContextHolder;

/**
 * Small card for native ads: a title, a call-to-action button and a content background.
 */
public class AdSmallCardView extends BaseAdView {

    private View contentBg;
    private TextView titleView;
    private Button footerButton;

    /**
     * Built once when the class loads, from ContextHolder's context, so that context must be
     * available by then.
     */
    private static Drawable cardBackground;
    private BaseNativeAd3 nativeAd = null;

    static {
        cardBackground = new PlaceholderDrawable(ContextHolder.getContext());
    }


    public AdSmallCardView(Context context) {
        super(context);
        initViews(context);
    }

    public AdSmallCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdSmallCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor runs this, so the placeholder background is in place before any ad is
     * bound.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.pdk_ad_small_card, this);

        contentBg = findViewById(R.id.card_content_bg);
        titleView = (TextView) findViewById(R.id.card_title);
        footerButton = (Button) findViewById(R.id.card_footer_btn);

        ViewHelper.setBackgroundCompat(contentBg, cardBackground);
    }

    private void bindNativeAd() {
        // With no ad stored, nothing changes, and the card keeps its current visibility.
        if (nativeAd != null) {
            if (contentBg != null && cardBackground != null) {
                ViewHelper.setBackgroundCompat(contentBg, cardBackground);
            }


            setVisibility(VISIBLE);
            BaseNativeAd2 baseNativeAd2 = nativeAd.getAd();

            if (baseNativeAd2 != null) {
                String title = baseNativeAd2.getTitle2();
                // An empty title or call-to-action leaves whatever text the view already shows.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                String cta = baseNativeAd2.getCallToAction();
                if (!TextUtils.isEmpty(cta)) {
                    footerButton.setText(cta);
                }
            }

            // Maps the ad's parts onto this card's ids; the content background serves as the media
            // view, and the ad-choice container id comes from the same layout.
            ViewBinder viewBinder = new ViewBinder.Builder(this)
                    .setMediaViewId(R.id.card_content_bg)
                    .setTitleId(R.id.card_title)
                    .setCallToActionId(R.id.card_footer_btn)
                    .setAdChoiceId(R.id.ad_choice_container)
                    .build();
            nativeAd.bind(viewBinder);
        }
    }

    @Override
    public void setNativeAd(final BaseNativeAd3 nativeAd) {
        // A null argument keeps the previous ad and binds it again; for example, setNativeAd(a)
        // followed by setNativeAd(null) rebinds a, and a null before any ad does nothing.
        if (nativeAd != null) {
            this.nativeAd = nativeAd;
        }
        bindNativeAd();
    }

}
