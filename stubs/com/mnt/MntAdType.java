// Stand-in for Mnt's MntAdType: the ad formats a Mnt request can ask for.
package com.mnt;

public enum MntAdType {
    NATIVE(1);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
