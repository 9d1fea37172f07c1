/*
 * Word cell of the suggestion strip. It draws its background from attribute index 11 of the
 * SuggestionStripView styleable through ThemeResources, falling back to the flat white suggestion
 * button drawable.
 */
package com.renvavan.emoji.input.suggestions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.theme.ThemeResources;

/**
 * Suggestion word view themed from the SuggestionStripView attributes. contactWord marks a word
 * whose first click looks up a contact's phone number.
 */
public class SuggestionTextView extends TextView {
    private boolean contactWord;
    public SuggestionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    public SuggestionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, defStyle, R.style.SuggestionStripView);

        // Index 11 is the word-button background, while the strip itself reads index 10 of the
        // same styleable.
        int bgId = a.getResourceId(11, R.drawable.btn_suggestion_flat_white);
        if(DeviceUtils.isJellyBeanOrLater()){
            setBackground(ThemeResources.getInstance().getDrawable(bgId));
        }else{
            setBackgroundDrawable(ThemeResources.getInstance().getDrawable(bgId));
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean isContactWord() {
        return this.contactWord;
    }

    /**
     * The flag only changes how SuggestionStripView handles the first click on this cell.
     */
    public void setContactWord(boolean contactWord) {
        this.contactWord = contactWord;
    }
}
