package com.renvavan.emoji.keyboard;

import android.content.Context;

import com.renvavan.emoji.keyboard.internal.PreviewPosition;

/**
 * The keys of a key's more-keys panel: its more keys in one row, each the size of the key.
 */
public final class MoreKeysKeyboard extends KeySection {
    private final int defaultCoordX;

    private MoreKeysKeyboard(int width, int height, KeySection parent, EmojiKey[] keys,
            int defaultCoordX) {
        super(width, height, 0, parent != null ? parent.iconSet : null, keys);
        this.defaultCoordX = defaultCoordX;
    }

    /** The x the panel is placed by: the centre of its first key. */
    public int getDefaultCoordX() {
        return defaultCoordX;
    }

    public static final class Builder {
        private final EmojiKey parentKey;
        private final KeyboardView view;

        /** The panel opens over the key's preview, so its position is not needed. */
        public Builder(Context context, EmojiKey parentKey, KeyboardView view,
                PreviewPosition previewPosition) {
            this.parentKey = parentKey;
            this.view = view;
        }

        public MoreKeysKeyboard build() {
            EmojiKey[] moreKeys = parentKey.getMoreKeys();
            int count = moreKeys != null ? moreKeys.length : 0;
            int width = parentKey.getWidth();
            int height = parentKey.getHeight();
            EmojiKey[] keys = new EmojiKey[count];
            for (int i = 0; i < count; i++) {
                EmojiKey key = moreKeys[i];
                keys[i] = new EmojiKey(key.getLabel(), key.getIconId(), key.getCode(),
                        key.getOutputText(), key.getEmojiText(), i * width, 0, width, height, 0, 0);
            }
            return new MoreKeysKeyboard(count * width, height, view.getKeyboard(), keys,
                    width / 2);
        }
    }
}
