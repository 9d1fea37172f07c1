package com.renvavan.emoji.keyboard.internal;

import com.renvavan.emoji.input.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Tool bar label keys (the values of the key_* strings) to the index of their icon attribute in
 * R.styleable.ToolBarView.
 */
public final class AttrIdMap {
    public static final Map<String, Integer> INDEX_MAP = new HashMap<>();

    static {
        INDEX_MAP.put("emoji_enter", R.styleable.ToolBarView_toolIconEmojiEnter);
        INDEX_MAP.put("theme", R.styleable.ToolBarView_toolIconTheme);
        INDEX_MAP.put("toolbox", R.styleable.ToolBarView_toolIconToolbox);
        INDEX_MAP.put("shuffle", R.styleable.ToolBarView_toolIconShuffle);
        INDEX_MAP.put("gif", R.styleable.ToolBarView_toolIconGif);
        INDEX_MAP.put("emoji", R.styleable.ToolBarView_toolIconEmoji);
        INDEX_MAP.put("emoji_combo", R.styleable.ToolBarView_toolIconEmojiCombo);
        INDEX_MAP.put("handpaint", R.styleable.ToolBarView_toolIconHandPaint);
        INDEX_MAP.put("dmoticons", R.styleable.ToolBarView_toolIconDmoticons);
    }

    private AttrIdMap() {
    }
}
