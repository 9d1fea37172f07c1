/*
 * Shows a native ad as a single row whose layout comes from an integer style attribute. Values 0
 * to 3 pick one of four strip layouts, and 1 or 2 also underline the footer text. Binding fills
 * the title, footer and icon and registers them through a ViewBinder. This view releases its ads:
 * a replaced ad and the ad held at detach both have their listener cleared and are destroyed.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ViewBinder;

public class AdStripView extends BaseAdView {

    private ImageView iconView;
    private TextView titleView;
    private TextView footerView;
    private BaseNativeAd3 nativeAd = null;

    public AdStripView(Context context) {
        super(context);
        initViews(context, null);
    }

    public AdStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AdStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Reads index 0 of the AdStripView styleable; if reading throws, theme stays 0, the large
     * layout, and the TypedArray is recycled either way. The one-argument constructor passes null
     * attrs.
     */
    private void initViews(Context context, AttributeSet attrs) {
        int theme = 0;
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.AdStripView);
            theme = ta.getInt(0, 0);
        } catch (Throwable t) {
        } finally {
            if(ta != null) {
                ta.recycle();
            }
        }

        // Example: theme 2 inflates the small layout with right padding and underlines the footer;
        // theme 3 gives the middle layout with no underline.
        boolean hasMessage = (theme == 1 || theme == 2);

        //-----------------------Layout View---------------------------
        if(theme == 0){
            inflate(context, R.layout.pdk_ad_strip_large, this);
        }else if(theme == 1){
            inflate(context, R.layout.pdk_ad_strip_small, this);
        } else if (theme == 2) {
            inflate(context, R.layout.pdk_ad_strip_small_padding_right, this);
        }else if(theme == 3){
            inflate(context, R.layout.pdk_ad_strip_middle, this);
        }
        titleView = (TextView) findViewById(R.id.card_title);
        footerView = (TextView) findViewById(R.id.card_footer_btn);
        if(hasMessage){
            // setFlags replaces every paint flag with underline plus anti-alias, dropping any
            // other flags the layout had set.
            footerView.getPaint().setFlags((Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        iconView = (ImageView) findViewById(R.id.rl_ad_icon);
    }

    private void bindAd() {
        if (nativeAd != null) {
            setVisibility(VISIBLE);
            BaseNativeAd2 nativeAd2 = nativeAd.getAd();
            if (nativeAd2 != null) {
                String title = nativeAd2.getTitle2();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                String footer = nativeAd2.getCallToAction();
                if (!TextUtils.isEmpty(footer)) {
                    footerView.setText(footer);
                }

                NativeImage iconImage = nativeAd2.getIconImage();
                if (iconImage != null) {
                    String imgUrl = iconImage.getUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl, iconView, ResourceUtils.getDrawable(R.drawable.default_placeholder));
                    }
                }
            }

            ViewBinder binder =
                    new ViewBinder.Builder(this)
                            .setMainImageId(R.id.rl_ad_icon)
                            .setTitleId(R.id.card_title)
                            .setCallToActionId(R.id.card_footer_btn)
                            .setAdChoiceId(R.id.ad_choice_container)
                            .build();
            nativeAd.bind(binder);
        }
    }

    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        // The old ad is destroyed only when a non-null one arrives; passing null keeps the current
        // ad and binds it again.
        if (nativeAd != null) {
            if(this.nativeAd != null){
                // Any listener is detached before destroy, so the discarded ad no longer calls
                // back into it.
                this.nativeAd.setListener((BaseNativeAd3.Listener) null);
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;
        }

        bindAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(nativeAd != null){
            nativeAd.setListener((BaseNativeAd3.Listener) null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
