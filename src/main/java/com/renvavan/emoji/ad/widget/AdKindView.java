/*
 * Shows a native ad as a compact row with an icon, a title and a half-transparent content line
 * preset from a string resource. Callers can fill the icon and title themselves through
 * setIconAndTitle and recolor both texts. setNativeAd replaces the title and icon from the ad and
 * shows the content line. No ViewBinder is used, so the ad is never bound to these views here.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;

public class AdKindView extends BaseAdView {

    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private BaseNativeAd3 nativeAd = null;

    public AdKindView(Context context) {
        super(context);
        initViews(context);
    }

    public AdKindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdKindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        inflate(context, R.layout.pdk_ad_kind_type, this);
        iconView = (ImageView) findViewById(R.id.ivItemIcon);
        titleView = (TextView) findViewById(R.id.tvItemTitle);
        contentView = (TextView) findViewById(R.id.tvItemContent);
        // The content line is dimmed and given fixed text at inflation; ad data never changes it.
        contentView.setAlpha(0.5f);
        contentView.setText(getResources().getString(R.string.ad_facebook_text_ad));
    }

    public void setTextColor(int color){
        titleView.setTextColor(color);
        contentView.setTextColor(color);
    }

    /**
     * Takes a drawable resource id; a later ad with a title or icon URL overwrites these values.
     */
    public void setIconAndTitle(int iconRes, CharSequence title) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
    }

    /**
     * True until a non-null ad is set; setting null afterwards never makes it true again.
     */
    public boolean isEmpty() {
        return nativeAd == null;
    }

    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        // A null argument keeps the previous ad and refills the views from it.
        if(nativeAd != null){
            this.nativeAd = nativeAd;
        }
        bindAd();
    }

    private void bindAd(){
        if(nativeAd != null){
            setVisibility(VISIBLE);
            BaseNativeAd2 nativeAd2 = nativeAd.getAd();
            if (nativeAd2 != null) {
                String title = nativeAd2.getTitle2();
                if(!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }

                NativeImage iconImage = nativeAd2.getIconImage();
                if(iconImage != null) {
                    String imgUrl = iconImage.getUrl();
                    if(!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl, iconView, ResourceUtils.getDrawable(R.drawable.default_native_ad_icon));
                    }
                }

                // Made visible only after an ad whose getAd is non-null; before that, its
                // visibility comes from the layout.
                contentView.setVisibility(VISIBLE);
            }
        }

    }

}
