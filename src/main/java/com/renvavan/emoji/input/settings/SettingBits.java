package com.renvavan.emoji.input.settings;

public class SettingBits {
    /**
     * Slots 0 and 1 hold the two flags as 1 or 0. setValues writes from index 0, matching the
     * layout returned by getValues.
     */
    private final int[] values = new int[2];

    public void setPrimaryFlag(boolean v) {
        setFlagAt(0, v);
    }

    public void setSecondaryFlag(boolean v) {
        setFlagAt(1, v);
    }

    public void setValues(int[] values) {
        if(values == null) {
            return;
        }

        for(int i = 0; i < values.length; ++i) {
            setValueAt(i, values[i]);
        }
    }

    public int[] getValues() {
        // Returns the internal array itself, so callers can change it.
        return values;
    }

    private void setFlagAt(int pos, boolean v) {
        values[pos] = v ? 1 : 0;
    }

    private void setValueAt(int pos, int v) {
        values[pos] = v;
    }
}
