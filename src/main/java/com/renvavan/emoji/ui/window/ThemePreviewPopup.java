/*
 * A full-screen popup that previews a theme with an action button and a native ad slot. bindTheme
 * chooses between two paths. A local theme is loaded straight into the preview and marked ready. A
 * network theme's icon is fetched with a listener that records loading, failed or ready in a view
 * tag, and clicks on the image read that tag to either report the theme to the listener, retry, or
 * show a loading toast. showAtView opens the window and runs a fade plus a slide-up, deferred
 * until the first pre-draw has measured the content height. dismiss ends the animations, resets
 * the ad views and drops the listener.
 */
package com.renvavan.emoji.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.record.AdRecord;
import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.home.callback.HomeAdListener;
import com.renvavan.emoji.ui.placeholder.PlaceholderDrawable;
import com.renvavan.emoji.ui.theme.BaseThemeBean;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.uma.util.DisplayUtils;

public class ThemePreviewPopup extends PopupWindow {

    private Context context;
    private View coverView;
    private View closeButton;
    private TextView actionButton;
    private View displayLayout;
    private ImageView displayImage;
    private ImageView reloadView;
    private BaseThemeBean currentTheme;
    private Drawable placeholder;

    // Loading states
    private boolean downloading;
    /**
     * Taken from the network theme's position field when a download starts.
     */
    private int downloadProgress;

    // Animations
    private ObjectAnimator slideUpAnimator;
    private ObjectAnimator slideDownAnimator;
    private ObjectAnimator fadeAnimator;
    private HomeAdListener themeListener;

    private int slideDistance;
    private boolean pendingShow;  // true when showAtLocation executed but layout not done yet

    private static final String TAG = "b";

    public ThemePreviewPopup(Context context, HomeAdListener listener, String adId, int adPosition) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // window's size comes from setWidth and setHeight below.
        View contentView = inflater.inflate(R.layout.home_enable_theme_pop_window, null, false);

        placeholder = new LoadingDrawable(context);
        actionButton = (TextView) contentView.findViewById(R.id.iv_action_but);
        coverView = contentView.findViewById(R.id.vCover);
        closeButton = contentView.findViewById(R.id.rl_close_but);
        reloadView = (ImageView) contentView.findViewById(R.id.rl_reload_view);
        View rootView = contentView.findViewById(R.id.rl_content_layout);
        displayLayout = contentView.findViewById(R.id.rl_display_layout);
        displayImage = (ImageView) contentView.findViewById(R.id.rl_display_view);

        reloadView.setImageDrawable(new PlaceholderDrawable(context));
        this.defaultAdView = contentView.findViewById(R.id.adDefault);
        this.adView = (BaseAdView) contentView.findViewById(R.id.adView);

        // The context and adPosition fields are stored before loadAd, which reads the context
        // field through isAdBlocked and the loader constructors.
        this.context = context;
        this.adPosition = adPosition;
        loadAd(adId, adPosition);

        // Overshoot of the slide-up: the content rises 20dp past its resting place before settling
        // back.
        slideDistance = DisplayUtils.dp2px(context, 20f);
        this.themeListener = listener;

        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        // Focusable lets the popup take key input, while outside touches are off; taps on
        // coverView and the close button dismiss instead.
        setOutsideTouchable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        float horizontalMargin = context.getResources().getDimension(R.dimen.c_padding_extra_small) * 2;
        layoutParams2.width = (int) (DisplayUtils.getScreenSize(context).x - horizontalMargin);
        // For example, a 1080px screen with an 8px padding dimension gives 1080 - 16 = 1064px
        // width and 1064 / 1.38 = 771px height.
        layoutParams2.height = (int) (layoutParams2.width / 1.38f);  // Maintain aspect ratio
        rootView.setLayoutParams(layoutParams2);

        setupListeners();
    }

    /**
     * Field that receives the loaded native ad; dismiss hides it and the ad callbacks fill it.
     */
    private BaseAdView adView;
    /**
     * Created only for positions 6, 7 and 12; for any other position it stays null, and refreshAd
     * and releaseAd do nothing.
     */
    private SingleNativeAdLoader adLoader;
    /**
     * Placeholder shown in the ad slot until an ad arrives; it is hidden when the position is
     * blocked or an ad is set.
     */
    private View defaultAdView;
    private int adPosition;

    /**
     * Each position branch reports the same sequence of events (requested, loaded, failed,
     * impressed, clicked with a per-platform code, removed) under its own run of stats codes.
     */
    private void loadAd(String adId, int adPosition) {
        // A blocked position hides the placeholder and creates no loader, leaving the ad slot
        // empty.
        if (isAdBlocked(adPosition)) {
            this.defaultAdView.setVisibility(View.GONE);
            return;
        }

        if (adPosition == 6) {
            adLoader = new SingleNativeAdLoader(context, adPosition, adId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(BaseNativeAd3 nativeAd) {
                    StatsLogger.recordCode(18122);
                    // A loaded ad is applied only if the popup is open at that moment; otherwise
                    // this callback applies nothing.
                    if (ThemePreviewPopup.this.isShowing()) {
                        ThemePreviewPopup.this.defaultAdView.setVisibility(View.GONE);
                        ThemePreviewPopup.this.adView.setNativeAd(nativeAd);
                    }
                }

                @Override
                public void onLoadFailed() {
                    StatsLogger.recordCode(18123);
                }

                @Override
                public void onAdClicked(NativeAdPlatform platform) {
                    StatsLogger.recordCode(18125);
                    // Platforms other than these three record only the general click code.
                    if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
                        StatsLogger.recordCode(18126);
                    } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
                        StatsLogger.recordCode(18127);
                    } else if (platform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                        StatsLogger.recordCode(18128);
                    }
                }

                @Override
                public void onAdImpressed() {
                    StatsLogger.recordCode(18124);
                }

                @Override
                public void onAdRequested() {
                    StatsLogger.recordCode(18121);
                }

                @Override
                public void onAdRemoved(BaseNativeAd3 nativeAd) {
                    // Unlike onAdLoaded, this applies the ad without checking whether the popup is
                    // showing.
                    ThemePreviewPopup.this.defaultAdView.setVisibility(View.GONE);
                    ThemePreviewPopup.this.adView.setNativeAd(nativeAd);
                }
            });
        } else if (adPosition == 7) {
            adLoader = new SingleNativeAdLoader(context, adPosition, adId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(BaseNativeAd3 nativeAd) {
                    StatsLogger.recordCode(18130);
                    if (ThemePreviewPopup.this.isShowing()) {
                        ThemePreviewPopup.this.defaultAdView.setVisibility(View.GONE);
                        ThemePreviewPopup.this.adView.setNativeAd(nativeAd);
                    }

                }

                @Override
                public void onLoadFailed() {
                    StatsLogger.recordCode(18131);
                }

                @Override
                public void onAdClicked(NativeAdPlatform platform) {
                    StatsLogger.recordCode(18133);
                    if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
                        StatsLogger.recordCode(18134);
                    } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
                        StatsLogger.recordCode(18135);
                    } else if (platform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                        StatsLogger.recordCode(18136);
                    }
                }

                @Override
                public void onAdImpressed() {
                    StatsLogger.recordCode(18132);
                }

                @Override
                public void onAdRequested() {
                    StatsLogger.recordCode(18129);
                }

                @Override
                public void onAdRemoved(BaseNativeAd3 nativeAd) {
                    ThemePreviewPopup.this.defaultAdView.setVisibility(View.GONE);
                    ThemePreviewPopup.this.adView.setNativeAd(nativeAd);
                }
            });
        } else if (adPosition == 12) {
            // This branch passes the fixed position 12 and its own unit id string instead of the
            // adId argument.
            adLoader = new SingleNativeAdLoader(context, 12, "LK-ThemeMain-Preview-0012", new NativeAdCallback() {
                @Override
                public void onAdLoaded(BaseNativeAd3 nativeAd) {
                    StatsLogger.recordCode(18187);
                    if (ThemePreviewPopup.this.isShowing()) {
                        ThemePreviewPopup.this.defaultAdView.setVisibility(View.GONE);
                        ThemePreviewPopup.this.adView.setNativeAd(nativeAd);
                    }

                }

                @Override
                public void onLoadFailed() {
                    StatsLogger.recordCode(18188);
                }

                @Override
                public void onAdClicked(NativeAdPlatform platform) {
                    StatsLogger.recordCode(18190);
                    if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
                        StatsLogger.recordCode(18191);
                    } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
                        StatsLogger.recordCode(18192);
                    } else if (platform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                        StatsLogger.recordCode(18193);
                    }
                }

                @Override
                public void onAdImpressed() {
                    StatsLogger.recordCode(18189);
                }

                @Override
                public void onAdRequested() {
                    StatsLogger.recordCode(18186);
                }

                @Override
                public void onAdRemoved(BaseNativeAd3 nativeAd) {
                    ThemePreviewPopup.this.defaultAdView.setVisibility(View.GONE);
                    ThemePreviewPopup.this.adView.setNativeAd(nativeAd);
                }
            });
        }
    }

    /**
     * Blocked when the configured maximum is 0, when the recorded show count has reached the
     * maximum, or when the position is disabled; 99 is the default maximum passed to getCountMax.
     * For example, a maximum of 3 with 3 recorded shows is blocked.
     */
    private boolean isAdBlocked(int adPosition) {
        int showMax = NativeAdsConfig.getInstance(context).getCountMax(adPosition, 99);
        if (showMax == 0) {
            return true;
        }

        int adShowCount = AdRecord.getShowCount(context, adPosition + AdRecord.countKey);
        if(adShowCount >= showMax){
            return true;
        }
        return !NativeAdsConfig.getInstance(context).isEnabled(adPosition);
    }

    /**
     * dismiss clears the listener, so a popup that is shown again needs this called first for
     * clicks to reach anyone.
     */
    public void setThemeListener(HomeAdListener themeListener) {
        this.themeListener = themeListener;
    }

    private void setupListeners() {
        // Calculate content height after layout
        displayLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                displayLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                contentHeight = displayLayout.getHeight();
                if (pendingShow) {
                    pendingShow = false;
                    showWithSlideUp();
                }
                return false;
            }
        });

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        displayImage.setOnClickListener(imageClickListener);
        actionButton.setOnClickListener(actionClickListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int contentHeight;  // Height measured after first layout

    /**
     * The animator is built once from the contentHeight at that time and reused, so later shows
     * keep the first measured height. For example, a height of 771px with a 40px slideDistance
     * moves from 771 to -40 over 300ms; onAnimationEnd then runs slideBackIn from -40 to 0 over
     * 160ms.
     */
    private void showWithSlideUp() {
        fadeIn();

        if (slideUpAnimator == null) {
            // Start below screen, animate up
            slideUpAnimator = ObjectAnimator.ofFloat(displayLayout, "translationY", contentHeight, -slideDistance);
            slideUpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideUpAnimator.setDuration(300);
            slideUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    slideBackIn();
                }
            });
        }
        slideUpAnimator.start();
    }

    /**
     * Fades the cover from transparent to opaque over 200ms, running alongside the slide.
     */
    private void fadeIn() {
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 0f, 1f);
            fadeAnimator.setDuration(200);
        }
        fadeAnimator.start();
    }

    private void slideBackIn() {
        if (slideDownAnimator == null) {
            slideDownAnimator = ObjectAnimator.ofFloat(displayLayout, "translationY", -slideDistance, 0);
            slideDownAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideDownAnimator.setDuration(160);
        }
        slideDownAnimator.start();
    }

    public void bindTheme(BaseThemeBean theme) {
        // Glide.clear below cancels any pending network request on the image, so an earlier
        // download's listener does not overwrite the ready state of the new local theme.
        currentTheme = theme;
        downloading = false;

        if (currentTheme instanceof LocalThemeBean) {
            Glide.clear(displayImage);
            reloadView.setVisibility(View.GONE);
            // A local theme is marked ready (3) straight away, so an image tap reports it without
            // waiting for the load.
            displayImage.setTag(R.id.loading_state, 3);

            final LocalThemeBean localThemeBean = (LocalThemeBean) currentTheme;
            if (localThemeBean.selected) {
                // A selected local theme loads from its local path with no disk cache; the later
                // NONE call replaces the earlier RESULT one.
                Glide.with(displayImage.getContext())
                        .load(localThemeBean.localPath)
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(displayImage);
            } else {
                // Other local themes load the bean object itself as the Glide model, caching the
                // source on disk.
                Glide.with(displayImage.getContext())
                        .from(LocalThemeBean.class)
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .load((LocalThemeBean) theme)
                        .into(displayImage);
            }

            // Update action button text
            if (theme.nowInstalled) {
                StatsLogger.recordCode(12362);
                actionButton.setText(R.string.enable);
            } else if (theme.themeId == getSelectedThemeIndex()) {
                StatsLogger.recordCode(12363);
                actionButton.setText(R.string.current_use_theme_title);
            } else {
                StatsLogger.recordCode(12363);
                actionButton.setText(R.string.new_use_theme_title);
            }
        } else if (currentTheme instanceof NetThemeBean) {
            // A network theme always shows download and starts the icon fetch immediately.
            StatsLogger.recordCode(12361);
            actionButton.setText(R.string.download);
            startDownload();
        }
    }

    /**
     * Parses the saved keyboard theme index, falling back to the configured default string;
     * Integer.valueOf throws NumberFormatException if the stored value is not numeric.
     */
    private int getSelectedThemeIndex() {
        Context context = AppApplication.getAppContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.valueOf(preferences.getString("pref_keyboard_layout_20110916",
                context.getString(R.string.config_default_keyboard_theme_index)));
    }

    /**
     * Clears Glide's memory caches before opening; any exception from showing is swallowed,
     * leaving the popup closed with no signal to the caller.
     */
    public void showAtView(View anchorView) {
        try {
            Glide.with(anchorView.getContext()).onLowMemory();
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            // Must follow showAtLocation, because the pre-draw that measures the content only
            // happens once the window is attached.
            showWhenLaidOut();
        } catch (Exception e) {
        }
    }

    private void showWhenLaidOut() {
        // A zero height means the pre-draw has not run yet, so the flag hands the start over to
        // that listener.
        if (contentHeight == 0) {
            pendingShow = true;
        } else {
            showWithSlideUp();
        }
    }

    public void refreshAd() {
        // Rechecks blocking on each call because the show count or config may have changed since
        // construction.
        if (isAdBlocked(adPosition)) {
            this.defaultAdView.setVisibility(View.GONE);
            return;
        }
        if (adLoader != null) {
            adLoader.reload();
        }
    }

    @Override
    public void dismiss() {
        // Hides the filled ad view and restores the placeholder, so the next show starts from the
        // placeholder until an ad arrives.
        adView.setVisibility(View.GONE);
        defaultAdView.setVisibility(View.VISIBLE);
        // End ongoing animations
        if (slideUpAnimator != null) {
            // end() jumps each running animator to its final value instead of leaving the content
            // mid-slide or half faded.
            slideUpAnimator.end();
        }
        if (slideDownAnimator != null) {
            slideDownAnimator.end();
        }
        if (fadeAnimator != null) {
            fadeAnimator.end();
        }
        setThemeListener(null);
        super.dismiss();
    }

    private void startDownload() {
        // Also the retry path from a failed image tap; it resets the state to loading (1) and
        // hides the reload overlay.
        downloading = true;
        downloadProgress = ((NetThemeBean) currentTheme).position;
        reloadView.setVisibility(View.GONE);
        displayImage.setTag(R.id.loading_state, 1);

        Glide.with(displayImage.getContext())
                .load(((NetThemeBean) currentTheme).icon)
                .listener(imageLoadListener)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholder)
                .error(R.drawable.default_placeholder_background)
                .centerCrop()
                .into(displayImage);
    }

    /**
     * State 2 (failed) shows the reload overlay so the user can tap to retry; state 3 (ready)
     * hides it.
     */
    private void updateLoadingState(boolean isError) {
        if (isError) {
            displayImage.setTag(R.id.loading_state, 2);
            reloadView.setVisibility(View.VISIBLE);
        } else {
            displayImage.setTag(R.id.loading_state, 3);
            reloadView.setVisibility(View.GONE);
        }
    }

    /**
     * Both methods return false, so Glide still applies the loaded image or the error drawable to
     * the target itself.
     */
    private RequestListener imageLoadListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            updateLoadingState(true);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            updateLoadingState(false);
            return false;
        }
    };

    /**
     * Reads the state tag set by bindTheme, startDownload or the load listener: ready reports the
     * theme and closes, failed retries the download, and loading shows a toast.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int loadingState = (Integer) displayImage.getTag(R.id.loading_state);
            if (loadingState == 3) {
                // Complete
                if (themeListener != null) {
                    themeListener.showAdCard(currentTheme);
                }
                dismiss();
            } else if (loadingState == 2) {
                // Error - retry
                startDownload();
            } else {
                // Loading
                ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.message_loading);
            }
        }
    };

    /**
     * Unlike the image tap, the action button reports the theme and closes whatever the loading
     * state is.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (themeListener != null) {
                themeListener.showAdCard(currentTheme);
            }
            dismiss();
        }
    };

    /**
     * Nulling the loader makes later refreshAd calls do nothing until a new popup is built.
     */
    public void releaseAd(){
        if(null != adLoader){
            adLoader.release();
            adLoader = null;
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }
}
