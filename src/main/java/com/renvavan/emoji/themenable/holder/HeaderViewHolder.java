/*
 * Header row of the theme enable list: it shows a preview image from the theme package named in
 * the hosting activity's intent, an action button, a privacy policy link and a native banner ad.
 * The ad is requested once per holder, in the constructor, and put into the ad view when it loads;
 * each ad event is logged as a stats code. The holder is registered on the default EventBus only
 * while its view is attached. While registered, install result events re-enable the action button,
 * and on success they also hide the loading view and relabel the button. Button clicks go to the
 * ThemeEnableListener.
 */
package com.renvavan.emoji.themenable.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.eltalor.common.utils.SafeURLSpan;
import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.themenable.listener.ThemeEnableListener;
import com.renvavan.emoji.themenable.util.ViewHelper;
import com.renvavan.emoji.ui.viewholder.ContactsViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public class HeaderViewHolder extends BaseViewHolder {
    private static final String TAG = ContactsViewHolder.class.getSimpleName();
    private ThemeEnableListener listener;
    private TextView actionButton;
    private View loadingView;
    private BaseAdView adView;

    public HeaderViewHolder(View itemView, ThemeEnableListener listener) {
        super(itemView);
        this.listener = listener;
        // Registration follows attach and detach, so events arrive only while the row is on
        // screen. EventBus throws if the same subscriber is registered twice, so this relies on
        // attach and detach alternating.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(HeaderViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(HeaderViewHolder.this);
            }
        });
        // The loader is created and left unreferenced here; its callbacks reach the holder only
        // through adView, which init assigns.
        new SingleNativeAdLoader(AppApplication.getAppContext(), 11, "LK-ThemeMain-S-0011", new NativeAdCallback() {

            @Override
            public void onAdRequested() {
                StatsLogger.recordCode(18170);
            }

            @Override
            public void onAdLoaded(BaseNativeAd3 ad) {
                StatsLogger.recordCode(18171);
                adView.setNativeAd(ad);
            }

            @Override
            public void onLoadFailed() {
                StatsLogger.recordCode(18172);
            }

            @Override
            public void onAdImpressed() {
                StatsLogger.recordCode(18173);
            }

            @Override
            public void onAdClicked(NativeAdPlatform nativeAdPlatform) {
                StatsLogger.recordCode(18174);
                // The general click code is always logged, then a per-platform code for the three
                // listed platforms; other platforms get only the general code.
                if (nativeAdPlatform == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18175);
                } else if (nativeAdPlatform == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18176);
                } else if (nativeAdPlatform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18177);
                }
            }

            @Override
            public void onAdRemoved(BaseNativeAd3 ad) {
                // On removal, the ad that is passed in is set back into the view rather than
                // clearing the view.
                adView.setNativeAd(ad);
            }
        });
    }

    @Override
    protected void init() {
        ViewHelper.setFullSpan(itemView);
        loadingView = findView(R.id.rl_loading_view);
        actionButton = (TextView) findView(R.id.iv_action_but);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so the listener given to the constructor must be
                // non-null.
                listener.onActionClick();
            }
        });
        adView = (BaseAdView) findView(R.id.adBelowBanner);
        // The preview and the link are set up once per holder, in init, not on each bind.
        loadThemePreview();
        setupPrivacyPolicy();
    }

    private void setupPrivacyPolicy() {
        TextView textView = (TextView)findView(R.id.tv_privacy_policy);
        String privacyPolicyStr = textView.getText().toString();
        SpannableString spannableString = new SpannableString(privacyPolicyStr);
        SafeURLSpan urlSpan = new SafeURLSpan(ResourceUtils.getString(R.string.privacy_policy_url));
        // All three spans cover the whole label text from the layout, so the entire label is one
        // colored, underlined, tappable link.
        spannableString.setSpan(urlSpan, 0, privacyPolicyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F7B733")), 0,
                privacyPolicyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, privacyPolicyStr.length(), 0);
        textView.setText(spannableString);
        // Without LinkMovementMethod the URL span would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loadThemePreview() {
        ImageView themePreview = (ImageView)findView(R.id.imageView);
        Context context = themePreview.getContext();
        // A preview is loaded only when the view's context is an Activity whose intent carries
        // THEME_PACKAGE_NAME; otherwise the layout's image stays.
        if (context instanceof Activity) {
            Intent intent = ((Activity)context).getIntent();
            if (intent != null) {
                String packageName = intent.getStringExtra("THEME_PACKAGE_NAME");
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        // This reads the other installed package's resources and looks up its
                        // drawable named preview2. An unknown package or a missing resource
                        // throws, the exception is ignored, and the default image remains.
                        Context pdkContext = context.createPackageContext(packageName,
                                Context.CONTEXT_IGNORE_SECURITY);
                        Resources r = pdkContext.getResources();
                        Drawable drawable = r.getDrawable(r.getIdentifier("preview2", "drawable",
                                packageName));
                        themePreview.setImageDrawable(drawable);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    // 17: theme install finished, 18: theme install failed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagHolder holder){
        // Both outcomes re-enable the button, but only type 17 hides the loading view and changes
        // the label; after type 18 the loading view keeps whatever visibility it had.
        if(holder.getType() == 17){
            actionButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            actionButton.setText(R.string.enable_but_over_title);
        }else if(holder.getType() == 18){
            actionButton.setEnabled(true);
        }
    }
}
