package com.renvavan.emoji.input.helper;

/**
 * A point held in an int[2]: index 0 is x, index 1 is y.
 */
public final class CoordinateUtils {

    private CoordinateUtils() {
    }

    public static int[] newInstance() {
        return new int[2];
    }

    public static int x(int[] coords) {
        return coords[0];
    }

    public static int y(int[] coords) {
        return coords[1];
    }

    /** Copies the point in source into destination. */
    public static void copy(int[] destination, int[] source) {
        destination[0] = source[0];
        destination[1] = source[1];
    }
}
