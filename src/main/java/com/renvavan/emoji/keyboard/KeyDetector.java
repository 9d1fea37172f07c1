package com.renvavan.emoji.keyboard;

/**
 * Finds the key under a touch point. View coordinates are moved into the section's
 * coordinates by the corrections given with the section.
 */
public class KeyDetector {
    private KeySection keyboard;
    private float correctionX;
    private float correctionY;

    /**
     * A touch hits the key whose hit box holds it, so the hysteresis distance of the AOSP
     * detector is not used.
     */
    public KeyDetector(float keyHysteresisDistance) {
    }

    public void setKeyboard(KeySection keyboard, float correctionX, float correctionY) {
        this.keyboard = keyboard;
        this.correctionX = correctionX;
        this.correctionY = correctionY;
    }

    public KeySection getKeyboard() {
        return keyboard;
    }

    protected int getTouchX(int x) {
        return (int) (x + correctionX);
    }

    protected int getTouchY(int y) {
        return (int) (y + correctionY);
    }

    /** The key whose hit box holds the point, or null. */
    public EmojiKey detectHitKey(int x, int y) {
        if (keyboard == null) {
            return null;
        }
        int touchX = getTouchX(x);
        int touchY = getTouchY(y);
        for (EmojiKey key : keyboard.getKeys()) {
            if (key.getHitBox().contains(touchX, touchY)) {
                return key;
            }
        }
        return null;
    }
}
