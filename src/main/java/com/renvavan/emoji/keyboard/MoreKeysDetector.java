package com.renvavan.emoji.keyboard;

import android.graphics.Rect;

/**
 * Detector of a more-keys panel: the finger may slide off the keys, so the nearest key within
 * the slide allowance (twice that above the panel) is hit.
 */
public class MoreKeysDetector extends KeyDetector {
    private final int slideAllowanceSquare;
    private final int slideAllowanceSquareTop;

    public MoreKeysDetector(float slideAllowance) {
        super(0);
        slideAllowanceSquare = (int) (slideAllowance * slideAllowance);
        slideAllowanceSquareTop = slideAllowanceSquare * 2;
    }

    @Override
    public EmojiKey detectHitKey(int x, int y) {
        KeySection keyboard = getKeyboard();
        if (keyboard == null) {
            return null;
        }
        int touchX = getTouchX(x);
        int touchY = getTouchY(y);
        EmojiKey nearestKey = null;
        int nearestDistance = y < 0 ? slideAllowanceSquareTop : slideAllowanceSquare;
        for (EmojiKey key : keyboard.getKeys()) {
            Rect box = key.getHitBox();
            int dx = touchX < box.left ? box.left - touchX : touchX >= box.right ? touchX - box.right + 1 : 0;
            int dy = touchY < box.top ? box.top - touchY : touchY >= box.bottom ? touchY - box.bottom + 1 : 0;
            int distance = dx * dx + dy * dy;
            if (distance < nearestDistance) {
                nearestKey = key;
                nearestDistance = distance;
            }
        }
        return nearestKey;
    }
}
