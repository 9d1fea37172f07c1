package com.renvavan.emoji.dictionarypack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renvavan.emoji.input.R;

/**
 * The button of a word list row: none (status 0), download (1), cancel (2) or delete (3).
 */
public final class ButtonSwitcher extends FrameLayout {
    private static final int[] LABELS = {0, R.string.download, R.string.cancel, R.string.selector_delete};

    private final Button button;
    private DictionaryStore store;

    public ButtonSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setVisibility(View.INVISIBLE);
    }

    public void setStore(DictionaryStore store) {
        this.store = store;
    }

    public void setStatusAndUpdateVisuals(int status) {
        if (status <= 0 || status >= LABELS.length) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setText(LABELS[status]);
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setInternalOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
