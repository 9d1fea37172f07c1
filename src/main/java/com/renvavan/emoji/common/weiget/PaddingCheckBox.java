/*
 * An ImageView that works as a checkbox by using the view's selected state as its checked state. A
 * click flips the selection and tells the listener. setChecked and toggle always notify the
 * listener, while setCheckedWithNotify can change the state without notifying.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.renvavan.emoji.input.R;

public class PaddingCheckBox extends ImageView implements View.OnClickListener, Checkable {
    public PaddingCheckBox(Context context) {
        this(context, null);
    }

    public PaddingCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaddingCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClickListener();
    }

    private void setupClickListener() {
        // The white checkbox drawable is used when no image was given in XML.
        if (getDrawable() == null) {
            setImageResource(R.drawable.checkbox_white);
        }
        // The click listener is attached here only if the view is already clickable; the
        // setClickable override attaches it later.
        if (isClickable()) {
            setOnClickListener(this);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (clickable) {
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // A click always flips the state, so the listener gets a call on every tap.
        boolean isSelected = !isSelected();
        setSelected(isSelected);
        if(listener !=null){
            listener.onCheckChanged(this, isSelected);
        }
    }

    private OnCheckChangedListener listener;

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedWithNotify(checked, true);
    }

    /**
     * The listener is called even when checked equals the current state, so repeating the same
     * value notifies again.
     */
    public void setCheckedWithNotify(boolean checked, boolean notify) {
        setSelected(checked);
        if (notify && listener != null) {
            listener.onCheckChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so toggling always notifies the listener.
        setChecked(!isChecked());
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(PaddingCheckBox selectCheckBox, boolean isChecked);
    }
}
