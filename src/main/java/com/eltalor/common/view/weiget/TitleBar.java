package com.eltalor.common.view.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrifen.social.AppResources;

/**
 * A screen's title row: a left action (ivLeftAction, with a red dot), the title, and an optional
 * right view.
 */
public class TitleBar extends FrameLayout {

    private final View leftAction;
    private final View redDot;
    private final TextView titleView;
    private final FrameLayout rightContainer;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, AppResources.LayoutRes.layout_title_bar, this);
        leftAction = findViewById(AppResources.IdRes.ivLeftAction);
        redDot = findViewById(AppResources.IdRes.red_dot);
        titleView = (TextView) findViewById(AppResources.IdRes.tvTitleBarText);
        rightContainer = (FrameLayout) findViewById(AppResources.IdRes.vRightAction);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftActionListener(OnClickListener listener) {
        leftAction.setOnClickListener(listener);
    }

    /**
     * Replaces the right view; clicks on it go to the listener.
     */
    public void setRightView(View view, OnClickListener listener) {
        rightContainer.removeAllViews();
        rightContainer.addView(view);
        view.setOnClickListener(listener);
    }

    public boolean hasRightView() {
        return rightContainer.getChildCount() > 0;
    }

    public void setRightViewVisible(boolean visible) {
        rightContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showRedDot() {
        redDot.setVisibility(View.VISIBLE);
    }

    public void hideRedDot() {
        redDot.setVisibility(View.GONE);
    }
}
