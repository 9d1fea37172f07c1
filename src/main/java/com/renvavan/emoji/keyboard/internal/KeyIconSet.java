package com.renvavan.emoji.keyboard.internal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.repository.AppContext;

import java.util.HashMap;

/**
 * Drawables of a keyboard's key icons: the named icons of KeyboardIconNames, and for emoji keys
 * a square bitmap of the emoji's text. Both are made on first use and kept.
 */
public final class KeyIconSet {
    /** Drawable of each KeyboardIconNames id; 0 draws no icon. */
    private static final int[] ICON_RES_IDS = {
            0, R.drawable.colored_icon_capitals_off, R.drawable.colored_icon_delete,
            R.drawable.colored_icon_done, 0};

    private final Resources resources;
    private final int textIconSize;
    private final SparseArray<Drawable> icons = new SparseArray<>();
    private final HashMap<String, Drawable> textIcons = new HashMap<>();

    public KeyIconSet(Resources resources, int textIconSize) {
        this.resources = resources;
        this.textIconSize = Math.max(1, textIconSize);
    }

    /** Ids past the named icons are emoji drawables (AppContext.getEmojiDrawableId). */
    public synchronized Drawable getIconDrawable(int iconId) {
        if (iconId <= 0 || iconId < ICON_RES_IDS.length && ICON_RES_IDS[iconId] == 0) {
            return null;
        }
        Drawable icon = icons.get(iconId);
        if (icon == null) {
            icon = iconId < ICON_RES_IDS.length ? resources.getDrawable(ICON_RES_IDS[iconId])
                    : AppContext.getEmojiResources().getDrawable(iconId);
            icons.put(iconId, icon);
        }
        return icon;
    }

    public synchronized Drawable getTextIcon(String text) {
        if (text == null) {
            return null;
        }
        Drawable icon = textIcons.get(text);
        if (icon == null) {
            Bitmap bitmap = Bitmap.createBitmap(textIconSize, textIconSize, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textIconSize * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = (textIconSize - paint.ascent() - paint.descent()) / 2f;
            new Canvas(bitmap).drawText(text, textIconSize / 2f, baseline, paint);
            icon = new BitmapDrawable(resources, bitmap);
            icon.setBounds(0, 0, textIconSize, textIconSize);
            textIcons.put(text, icon);
        }
        return icon;
    }
}
