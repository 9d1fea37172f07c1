package org.galvalor.stark.interstitial.comb.stats;

public class PriorityCounter {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
