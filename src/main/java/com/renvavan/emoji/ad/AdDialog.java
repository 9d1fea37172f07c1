/*
 * A full-screen transparent popup that shows one native ad in a LayoutAdView and reports show, ad
 * click and dismiss to a DialogListener. The constructor builds the window first, then stores the
 * ad and listener, then wires the view to them. Clicking the ad calls onAdClick and then dismisses
 * the popup. A plain click through onClick dismisses it only when ClickUtils accepts it as a
 * single click. dismiss drops the ad reference and notifies the listener before closing the
 * window.
 */
package com.renvavan.emoji.ad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.popup.ScreenOffPopupWindow;
import com.eltalor.common.utils.ClickUtils;
import com.renvavan.emoji.ad.widget.LayoutAdView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;

import org.galvalor.stark.nativeads.BaseNativeAd3;

public class AdDialog extends ScreenOffPopupWindow implements View.OnClickListener {

    private LayoutAdView adView;
    private BaseNativeAd3 nativeAd;

    private DialogListener listener;

    /**
     * bindAdListeners must run after nativeAd and listener are assigned.
     */
    public AdDialog(Context context, BaseNativeAd3 nativeAd, DialogListener listener) {
        super(context);
        initContentView();
        this.nativeAd = nativeAd;
        this.listener = listener;
        bindAdListeners();
    }

    private void initContentView() {
        // The layout is inflated with the application context, not the context passed to the
        // constructor.
        Context context = AppApplication.getAppContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = (LayoutAdView) inflater.inflate(
                R.layout.stark_trigger_ads_dialog_view, null, false);
        setContentView(adView);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
        setBackgroundDrawable(dw);
        // The window fills the screen and takes touches, including outside ones, but does not take
        // focus.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(true);
    }

    private void bindAdListeners() {
        // This dialog is handed to the view as its click listener, together with the ad and an ad
        // listener.
        adView.setAdListeners(this, nativeAd, new BaseNativeAd3.Listener() {
            @Override
            public void onImpressed(View view) {

            }

            @Override
            public void onClicked(View view) {
                if (listener != null) {
                    listener.onAdClick();
                }
                // The listener hears onAdClick before dismiss runs, so onDismiss always follows
                // onAdClick.
                AdDialog.this.dismiss();
            }
        });
    }

    /**
     * Centered with zero offset; onShow runs only after showAtLocation returns.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void dismiss() {
        nativeAd = null;
        if (listener != null) {
            listener.onDismiss();
        }
        // Any exception from the window's own dismiss is caught, so callers never see it; the
        // listener has already been told by then.
        try{
            super.dismiss();
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks that ClickUtils rejects are ignored and leave the popup open.
        if (!ClickUtils.isSingleClick()) {
            return;
        }
        dismiss();
    }


    public interface DialogListener {
        void onAdClick(); // 点击

        void onDismiss(); // 消失

        void onShow(); // 展示
    }
}
