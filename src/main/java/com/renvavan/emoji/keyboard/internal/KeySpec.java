/*
 * Parses one key spec string into a code, icon id, label and hint label, all computed in the
 * constructor. Emoji specs are first converted with EmojiNameUtils and take their icon from the
 * emoji name, while other specs go straight to KeySpecParser. equals and hashCode compare code,
 * icon, label and hint label but not mIsEmoji, and toString rebuilds a "label|code" style string
 * from those fields.
 */
package com.renvavan.emoji.keyboard.internal;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.UnicodeChar;
import com.renvavan.emoji.input.helper.ListCodec;
import com.renvavan.emoji.repository.AppContext;

import java.util.Locale;

/**
 * Parsed key specification: code, icon id, label and hint label. Emoji specs take
 * their icon and hint label from the emoji name.
 */
public final class KeySpec {
	private static final String TAG = "aa";

	public final int mCode;
	/**
	 * Not final, so changing the icon, label or hint label after a spec is used as a hash key
	 * changes its hash.
	 */
	public int mIconCode;
	public String mLabel;
	public String mHintLabel;
	public final boolean mIsEmoji;

	public KeySpec(final String keySpec, final boolean autoXCase, final Locale locale,
			final KeyNameMapper mapper, final boolean isEmoji, final Context context) {
		mIsEmoji = isEmoji;

		String spec;
		if (isEmoji) {
			spec = EmojiNameUtils.getKeySpec(keySpec);

			mIconCode = AppContext.getEmojiDrawableId(EmojiNameUtils.getEmojiName(keySpec)); // mIconCode
		} else {
			mIconCode = KeySpecParser.getIconId(keySpec);
			spec = keySpec;
		}

		mLabel = KeySpecParser.toCasedLabel(KeySpecParser.getLabel(spec), autoXCase, locale);

		final int keyCode = KeySpecParser.toCasedCode(KeySpecParser.getCode(spec, mapper),
				autoXCase, locale);

		// Only a non-emoji spec whose parsed code is not -13 keeps its own code, and code -17 also
		// swaps the label for a string resource that doubles as the hint. Everything else gets
		// code -16 (emoji) or -4 and takes the emoji name of the raw spec as its hint.
		if (keyCode != -13 && !mIsEmoji) {
			if (keyCode == -17) {
				mCode = keyCode;
				mLabel = context.getString(R.string.more_keys_for_delete_all);
				mHintLabel = mLabel;
			} else {
				mCode = keyCode;
				final String outputText = KeySpecParser.getOutputText(spec);
				mHintLabel = KeySpecParser.toCasedLabel(outputText, autoXCase, locale);
			}
		} else {
			// Emoji specs and specs without a code of their own use the emoji name.
			mCode = mIsEmoji ? -16 : -4;
			mHintLabel = EmojiNameUtils.getEmojiName(keySpec);
		}

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mCode;
		result = prime * result + mIconCode;
		result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
		result = prime * result
				+ ((mHintLabel == null) ? 0 : mHintLabel.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof KeySpec) {
			final KeySpec ks = (KeySpec) o;
			return mCode == ks.mCode
					&& mIconCode == ks.mIconCode
					&& TextUtils.equals(mLabel, ks.mLabel)
					&& TextUtils.equals(mHintLabel, ks.mHintLabel);
		}
		return false;
	}

	@Override
	public String toString() {
		final String label;
		if (mIconCode == 0) {
			label = mLabel;
		} else {
			label = "!icon/" + KeyboardIconNames.getIconName(mIconCode);
		}
		final String hint;
		if (mCode == -4) {
			hint = mHintLabel;
		} else {
			hint = UnicodeChar.printableCode(mCode);
		}
		// A one-code-point label equal to the code collapses to the hint alone: label "a" with
		// code 97 gives just the printableCode text for 97, while label "ab" gives "ab|" followed
		// by it.
		if (ListCodec.codePointLength(label) == 1 && label.codePointAt(0) == mCode) {
			return hint;
		}
		return label + "|" + hint;
	}
}
