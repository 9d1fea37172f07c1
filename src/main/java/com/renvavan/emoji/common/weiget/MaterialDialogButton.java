/*
 * A dialog button built as a FrameLayout around an inflated layout that holds a ShadowLayout and a
 * TextView. applyAttributes reads the mdb* attributes into fields and applies them to the inner
 * TextView. onTouchEvent then switches between pressed and normal looks by hand and calls
 * performClick on release. setText, setTextColor, setEnabled and setBackground pass their values
 * to the inner TextView rather than the wrapper.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltalor.common.view.weiget.ShadowLayout;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;

import org.uma.util.DisplayUtils;

public class MaterialDialogButton extends FrameLayout{
    /**
     * 0 means no colour has been chosen yet; after inflation it is replaced with the TextView's
     * current colour, so showNormalState has a colour to restore.
     */
    private int textColor = 0;
    private int pressedTextColor = Color.WHITE;
    private int minWidth;
    private int horizontalPadding;
    private boolean allCaps;

    private Drawable pressedBackground;
    private Drawable normalBackground;

    private TextView buttonView;
    private CharSequence text;
    private float textSize ;

    private ShadowLayout shadowLayout;


    public MaterialDialogButton(Context context) {
        super(context);
        // 0 keeps the text size from the layout; only a positive size is applied.
        textSize = 0f;
        applyAttributes(context, null);
    }

    public MaterialDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 0f;
        applyAttributes(context, attrs);
    }

    public MaterialDialogButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = 0f;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // The attributes you want to retrieve
        if (attrs != null) {
        	 // With attributes present, a missing text colour reads as black and a missing text
        	 // size as 14; without attributes, no color or size is applied and min width falls
        	 // back to 88dp.
        	 TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaterialDialogButton);
    	        try {
    	            textColor = array.getColor(R.styleable.MaterialDialogButton_mdbTextColor, Color.BLACK);
    	            pressedTextColor = array.getColor(R.styleable.MaterialDialogButton_mdbPressedTextColor, Color.WHITE);
    	            pressedBackground = array.getDrawable(R.styleable.MaterialDialogButton_mdbPressedBackground);
    	            normalBackground = array.getDrawable(R.styleable.MaterialDialogButton_mdbBackground);
    	            text = array.getText(R.styleable.MaterialDialogButton_mdbText);
    	            // The size is read as a plain float and later passed to
    	            // TextView.setTextSize(float), which treats it as scaled pixels.
    	            textSize = array.getFloat(R.styleable.MaterialDialogButton_mdbTextSize, 14F);
    	            minWidth = array.getDimensionPixelOffset(R.styleable.MaterialDialogButton_mdbMinWidth, 0);
    	            horizontalPadding = array.getDimensionPixelOffset(R.styleable.MaterialDialogButton_mdbHorizontalPadding, 0);

    	            allCaps = array.getBoolean(R.styleable.MaterialDialogButton_mdbAllCaps, false);
    	        } catch (Exception e) {

        } finally {
            // release the TypedArray so that it can be reused.
            array.recycle();
        }
        }
       

        // Set up a new layout which will be used as the view
        inflate(context, R.layout.view_mdb, this);

        // The inflated layout must contain vShadow and btn; both views are used directly below and
        // in the touch handlers.
        shadowLayout = (ShadowLayout)this.findViewById(R.id.vShadow);
        shadowLayout.setShowShadow(false);
        buttonView = (TextView)this.findViewById(R.id.btn);

        if(normalBackground != null) {
            buttonView.setBackgroundDrawable(normalBackground);
        }

        buttonView.setAllCaps(allCaps);

        if(textColor != 0) {
            buttonView.setTextColor(textColor);
        } else {
            textColor = buttonView.getCurrentTextColor();
        }

        if(!TextUtils.isEmpty(text)) {
            buttonView.setText(text);
        }
        // The green rounded-rectangle drawable becomes the pressed look when no pressed background
        // is given.
        if (pressedBackground == null) {
            pressedBackground = getResources().getDrawable(R.drawable.bg_round_rect_green);
        }
        if (textSize > 0F ) {
            buttonView.setTextSize(textSize);
        }

        if(minWidth > 0) {
            buttonView.setMinWidth(minWidth);
        } else {
            // With no positive minimum width given, the button is at least 88dp wide.
            buttonView.setMinWidth(DisplayUtils.dpToPx(AppApplication.getAppContext(), 88.0F));
        }

        if(horizontalPadding > 0) {
            // Only the left and right padding are replaced; the top and bottom padding from the
            // layout stay as they are.
            buttonView.setPadding(horizontalPadding, buttonView.getPaddingTop(), horizontalPadding, buttonView.getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-clickable button swallows every touch without any feedback or click;
        // setEnabled(false) relies on this.
        if(!isClickable()){
            return true;
        }

        final int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                showPressedState();
                break;
            case MotionEvent.ACTION_CANCEL:
                showNormalState();
                break;
            case MotionEvent.ACTION_UP:
                showNormalState();
                // The normal look is restored before performClick, so a click handler that changes
                // the colours or the background is not undone afterwards.
                performClick();
                break;
        }

        // Returning true for every event, including DOWN, keeps the MOVE, UP and CANCEL events of
        // the same gesture coming to this view.
        return true;
    }

    private void showPressedState(){
        buttonView.setBackgroundDrawable(pressedBackground);
        buttonView.setTextColor(pressedTextColor);
        shadowLayout.setShowShadow(true);
    }

    private void showNormalState(){
        if(normalBackground != null) {
            buttonView.setBackgroundDrawable(normalBackground);
        } else {
            // With no normal background, the pressed background is replaced by a transparent
            // colour.
            buttonView.setBackgroundColor(Color.TRANSPARENT);
        }
        buttonView.setTextColor(textColor);
        shadowLayout.setShowShadow(false);
    }

    public void setText(CharSequence text) {

        // Empty or null text is ignored, so this method cannot clear the label.
        if(!TextUtils.isEmpty(text)) {
            buttonView.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        setClickable(enabled);
        if(enabled) {
            buttonView.setAlpha(1F);
        } else {
            buttonView.setAlpha(0.2F);
        }
    }

    public void setTextColor(int textColor) {
        // Storing the colour as well means a later press and release restores this colour rather
        // than the old one.
        this.textColor = textColor;
        buttonView.setTextColor(textColor);
    }

    @Override
    public void setBackground(Drawable background) {
        // The View constructor calls setBackground for a background attribute before buttonView
        // exists; in that case the drawable goes to the wrapper. Later calls style the inner
        // TextView.
        if (buttonView == null) {
            super.setBackgroundDrawable(background);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackground(background);
        } else {
            buttonView.setBackgroundDrawable(background);
        }
    }
}
