/*
 * Image button at the end of the suggestion strip. It takes its emoji icon from the ToolBarView
 * style and a pressed-state colour from the ToolContentUniform style, both resolved through
 * ThemeResources, and a click opens the emoji panel through KeyboardController. Each styled array
 * is recycled in a finally block, even when resolving a resource throws.
 */
package com.renvavan.emoji.input.suggestions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.keyboard.internal.AttrIdMap;
import com.renvavan.emoji.theme.ThemeResources;

public class SuggestionEmojiImageView extends ImageView {
	public SuggestionEmojiImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.toolBarStyle);
	}

	public SuggestionEmojiImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = null;
		try {
			a = context.obtainStyledAttributes(attrs, R.styleable.ToolBarView, defStyle, R.style.ToolBarView);
			// The attribute index is not fixed; it is looked up in AttrIdMap.INDEX_MAP under the
			// key_emoji string, and a missing resource id falls back to -1.
			int emojiDrawableId = Integer.valueOf(a.getResourceId(AttrIdMap.INDEX_MAP.get(ResourceUtils.getString(R.string.key_emoji)).intValue(), -1)).intValue();
			setImageDrawable(ThemeResources.getInstance().getDrawable(emojiDrawableId));
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
		// The same variable is reused for the second styled array, and it is reassigned before its
		// finally block can recycle it.
		try {
			a = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
			int selectorId = a.getResourceId(0, -1);
			ThemeResources resources = ThemeResources.getInstance();
			int cl = resources.getColor(selectorId,-1);
			// Only the pressed state gets a drawable, so the button shows no background unless it
			// is pressed.
			StateListDrawable colorSelector = new StateListDrawable();
            colorSelector.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(cl));
            setBackgroundDrawable(colorSelector);
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				KeyboardController.getInstance().showEmojiPanel();
			}
		});
	}
}
