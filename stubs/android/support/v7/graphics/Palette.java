// Stand-in for the Android support library's android.support.v7.graphics.Palette: a colour histogram
// of a bitmap's pixels (4 bits per channel) whose most populous buckets become the swatches; the
// vibrant swatches are picked by saturation and lightness, and each swatch gives a readable text colour.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Palette {
    private static final int MAX_COLORS = 16;
    private static final int MAX_SIDE = 100;

    private final List<Swatch> swatches;
    private final Swatch vibrantSwatch;
    private final Swatch lightVibrantSwatch;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches;
        int maxPopulation = 0;
        for (Swatch swatch : swatches) {
            maxPopulation = Math.max(maxPopulation, swatch.population);
        }
        vibrantSwatch = pick(0.3f, 0.5f, 0.7f, 0.35f, maxPopulation, null);
        lightVibrantSwatch = pick(0.55f, 0.74f, 1f, 0.35f, maxPopulation, vibrantSwatch);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public static Palette generate(Bitmap bitmap) {
        return from(bitmap).generate();
    }

    public List<Swatch> getSwatches() {
        return Collections.unmodifiableList(swatches);
    }

    public Swatch getVibrantSwatch() {
        return vibrantSwatch;
    }

    public Swatch getLightVibrantSwatch() {
        return lightVibrantSwatch;
    }

    private Swatch pick(float minLight, float targetLight, float maxLight, float minSaturation,
            int maxPopulation, Swatch taken) {
        Swatch best = null;
        float bestScore = -1f;
        for (Swatch swatch : swatches) {
            if (swatch == taken) {
                continue;
            }
            float[] hsl = swatch.getHsl();
            if (hsl[1] < minSaturation || hsl[2] < minLight || hsl[2] > maxLight) {
                continue;
            }
            float score = hsl[1] * 3f + (1f - Math.abs(hsl[2] - targetLight)) * 6f
                    + (swatch.population / (float) maxPopulation);
            if (score > bestScore) {
                bestScore = score;
                best = swatch;
            }
        }
        return best;
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette generate() {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int step = Math.max(1, Math.max(width, height) / MAX_SIDE);
            int[] counts = new int[4096];
            long[] sumR = new long[4096];
            long[] sumG = new long[4096];
            long[] sumB = new long[4096];
            for (int y = 0; y < height; y += step) {
                for (int x = 0; x < width; x += step) {
                    int pixel = bitmap.getPixel(x, y);
                    if (Color.alpha(pixel) < 128) {
                        continue;
                    }
                    int r = Color.red(pixel);
                    int g = Color.green(pixel);
                    int b = Color.blue(pixel);
                    int bucket = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                    counts[bucket]++;
                    sumR[bucket] += r;
                    sumG[bucket] += g;
                    sumB[bucket] += b;
                }
            }
            List<Swatch> swatches = new ArrayList<>();
            for (int i = 0; i < counts.length; i++) {
                int n = counts[i];
                if (n > 0) {
                    swatches.add(new Swatch(Color.rgb((int) (sumR[i] / n), (int) (sumG[i] / n),
                            (int) (sumB[i] / n)), n));
                }
            }
            Collections.sort(swatches, new Comparator<Swatch>() {
                @Override
                public int compare(Swatch a, Swatch b) {
                    return b.population - a.population;
                }
            });
            if (swatches.size() > MAX_COLORS) {
                swatches = new ArrayList<>(swatches.subList(0, MAX_COLORS));
            }
            return new Palette(swatches);
        }
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;
        private float[] hsl;
        private int bodyTextColor;

        Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public float[] getHsl() {
            if (hsl == null) {
                hsl = new float[3];
                ColorUtils.colorToHSL(rgb, hsl);
            }
            return hsl;
        }

        public int getPopulation() {
            return population;
        }

        /** White or black, whichever contrasts more with the swatch colour. */
        public int getBodyTextColor() {
            if (bodyTextColor == 0) {
                double luminance = Color.luminance(rgb);
                double onWhite = 1.05 / (luminance + 0.05);
                double onBlack = (luminance + 0.05) / 0.05;
                bodyTextColor = onWhite >= onBlack ? Color.WHITE : Color.BLACK;
            }
            return bodyTextColor;
        }
    }
}
