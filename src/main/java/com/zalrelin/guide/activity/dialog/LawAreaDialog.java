/*
 * Layout that shows the law area notice with the current country inserted into its text. It
 * inflates its content, wires the link to open country settings and the OK button to an optional
 * listener, and formats the text at construction and again on each setCountry call. It extends
 * LinearLayout, so it is placed in a layout rather than shown as a window.
 */
package com.zalrelin.guide.activity.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.CountrySettingActivity;

import java.util.Locale;

/**
 * {@link LawAreaDialog} shows the law area notice with a link to the country settings.
 */
public class LawAreaDialog extends LinearLayout implements View.OnClickListener {

    private View contentView;
    private OnOkClickListener okListener;
    /**
     * Starts empty, so the text formatted in the constructor has no country until setCountry is
     * called.
     */
    private String country = "";
    public LawAreaDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentView = View.inflate(context, GuideRes.LayoutRes.law_area, null);
        contentView.findViewById(GuideRes.IdRes.law_area_link).setOnClickListener(this);
        contentView.findViewById(GuideRes.IdRes.law_area_ok_button).setOnClickListener(this);

        // The inflated content fills this layout in both directions.
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        updateContentText(context);
        addView(contentView, layout);
    }

    private void updateContentText(Context context) {
        TextView textView = (TextView) contentView.findViewById(GuideRes.IdRes.law_area_content);
        String content = context.getString(GuideRes.StringRes.dear_user_content);
        // The format string is read from resources each time, and Locale.US keeps formatting the
        // same whatever the device locale.
        textView.setText(String.format(Locale.US, content, country));
    }

    /**
     * Replaces any earlier listener; null means OK clicks do nothing.
     */
    public void setmLawAreaDialog(OnOkClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == GuideRes.IdRes.law_area_link) {
            // The link opens country settings; the text is not refreshed until setCountry is
            // called.
            CountrySettingActivity.start(getContext());
        } else if (viewId == GuideRes.IdRes.law_area_ok_button) {
            if (okListener != null) {
                okListener.onOkClick();
            }
        }
    }

    /**
     * called when country changed.
     * @param country country.
     */
    public void setCountry(String country) {
        this.country = country;
        // Reformats at once, so the shown text follows each new country value.
        updateContentText(getContext());
    }

    /**
     * {@link OnOkClickListener} ok button clicked listener.
     */
    public interface OnOkClickListener {
        void onOkClick();
    }
}
