package com.renvavan.emoji.ui.custom.diytheme.widget;

/**
 * Colour scale of the editor's colour sliders: the track is drawn from startColor to endColor and
 * a slider position picks the colour at that point of the scale.
 */
public class GradientPreviewView {

    public static int startColor = 0xFF000000;
    public static int endColor = 0xFFFFFFFF;

    /**
     * The colour at ratio (0 start, 1 end) of the scale, each ARGB channel interpolated.
     */
    public int colorFromRatio(float ratio) {
        int a = channel(startColor >>> 24, endColor >>> 24, ratio);
        int r = channel((startColor >> 16) & 0xFF, (endColor >> 16) & 0xFF, ratio);
        int g = channel((startColor >> 8) & 0xFF, (endColor >> 8) & 0xFF, ratio);
        int b = channel(startColor & 0xFF, endColor & 0xFF, ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float ratio) {
        return Math.round(from + (to - from) * ratio);
    }
}
