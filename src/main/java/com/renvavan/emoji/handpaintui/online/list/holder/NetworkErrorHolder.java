/*
 * Footer row the list adapter shows while loadingMore is set, in one of two layouts chosen by
 * showLoading. With the flag true, it shows the icon and pushes the content down by 35% of the row
 * height. With the flag false, it hides the icon and shrinks to wrap content with small fixed
 * padding. Any click on the row calls the Refreshable, which in the list is the fragment's
 * refresh.
 */
package com.renvavan.emoji.handpaintui.online.list.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.handpaintui.online.listener.Refreshable;
import com.renvavan.emoji.input.R;

import org.uma.util.DisplayUtils;

public class NetworkErrorHolder extends BaseViewHolder implements View.OnClickListener  {
    private ImageView icon;
    private TextView title;
    private LinearLayout layout;
    private Refreshable listener;

    private NetworkErrorHolder(View itemView, Refreshable listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void init() {
        itemView.setOnClickListener(this);
        icon = (ImageView) findView(R.id.rl_error_icon);
        title = (TextView) findView(R.id.rl_error_title);
        layout = (LinearLayout) findView(R.id.rl_network_layout);
    }

    public static NetworkErrorHolder create(LayoutInflater inflater, ViewGroup parent, Refreshable listener) {
        return new NetworkErrorHolder(inflater.inflate(R.layout.home_handpaint_network_error_view, parent, false), listener);
    }

    public void showLoading(boolean networkError) {
        Context context = itemView.getContext();
        if (networkError) {
            // Guarded so that repeated binds don't re-set a visibility that is already correct.
            if (icon.getVisibility() != View.VISIBLE) {
                icon.setVisibility(View.VISIBLE);
            }
            int height = itemView.getMeasuredHeight();
            // A row that has not been laid out yet reports 0, so it is measured with unspecified
            // specs to get its natural height.
            if (height == 0) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                itemView.measure(widthSpec, heightSpec);
                height = itemView.getMeasuredHeight();
            }
            // The top padding is 35% of the height, already in pixels, so a 200 px height
            // gives 70 px.
            int paddingTop = (int)(height * 0.35f);
            // Applied only while the top padding is 0, so the first computed padding sticks across
            // rebinds.
            if (layout.getPaddingTop() == 0) {
                layout.setPadding(0, paddingTop, 0, 0);
            }
        } else {
            // Only the change from visible to gone resets the layout params and padding; later
            // compact binds leave them alone.
            if (icon.getVisibility() != View.GONE) {
                icon.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setLayoutParams(lp);
                // 4 dp on top and 22 dp at the bottom, converted to pixels for the current
                // display.
                layout.setPadding(0, DisplayUtils.dpToPx(context, 4), 0, DisplayUtils.dpToPx(context, 22));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing.
        if (listener != null) {
            listener.refresh();
        }
    }
}
