/*
 * Image view that acts as a checkbox, showing one background when checked and another when not. A
 * click toggles the state, redraws and notifies the listener, and setChecked does the same for
 * calls from code. The state survives recreation by wrapping the superclass state in a Bundle.
 */
package com.zalrelin.guide.activity.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.zalrelin.guide.GuideRes;

/**
 * {@link Checker} is custom widget to support check / uncheck usage.
 */
public class Checker extends ImageView implements Checkable {
    private boolean checked = false;
    private OnCheckedChangeListener listener;

    public Checker(Context context) {
        this(context, null);
    }

    public Checker(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor.
        this(context, attrs, -1);
    }

    public Checker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle only flips the flag, so the redraw and the listener call are done here.
                toggle();
                invalidate();
                if (listener != null) {
                    listener.onCheckedChanged((Checker) v, isChecked());
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            setBackgroundResource(GuideRes.DrawableRes.selected_state);
        } else {
            setBackgroundResource(GuideRes.DrawableRes.unselected_state);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        // The listener fires on every call, even when the value is unchanged, including during
        // state restore.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public void toggle() {
        // No redraw or listener call here; callers that need them must add them, as the click
        // handler does.
        checked = !checked;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Both keys must match those read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("InstanceState", super.onSaveInstanceState());
        bundle.putBoolean("CheckedState", isChecked());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unwrapped; any other state goes to the superclass unchanged.
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setChecked(bundle.getBoolean("CheckedState"));
            // The superclass must get back its own saved state, not the wrapping Bundle.
            state = bundle.getParcelable("InstanceState");
        }
        super.onRestoreInstanceState(state);

    }

    /**
     * set changed listener
     * @param listener listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * {@link OnCheckedChangeListener}
     */
    public interface OnCheckedChangeListener {
        /**
         * notified once the checked is changed
         * @param checkView checkbox itself.
         * @param isChecked {@code true} indicates view is checked.
         */
        void onCheckedChanged(Checker checkView, boolean isChecked);
    }
}
