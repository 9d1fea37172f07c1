// Stand-in for Mnt's MntNative: the loaded offers of a native request (the stand-in loads none).
package com.mnt;

import android.view.View;

import java.util.List;

public class MntNative {
    public List<Ad> getAds() {
        return null;
    }

    public void registerView(View view, Ad ad) {
    }

    public void clean() {
    }
}
