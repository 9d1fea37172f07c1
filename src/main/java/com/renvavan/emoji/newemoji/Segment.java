/*
 * Mutable start-and-length pair; palettes read start to find each tab's category key and icon.
 */
package com.renvavan.emoji.newemoji;

public class Segment {

    public int start;
    public int length;

    public Segment(int start, int length) {
        this.start = start;
        this.length = length;
    }

}
