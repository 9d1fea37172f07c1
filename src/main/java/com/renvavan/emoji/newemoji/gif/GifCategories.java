package com.renvavan.emoji.newemoji.gif;

import android.content.Context;
import android.net.Uri;

import com.renvavan.emoji.common.config.PdkGlobalProp;

/**
 * The GIF tabs: the recently sent GIFs first, then trending, then one search per name. Their
 * requests go to the GIF API address of the global settings.
 */
class GifCategories {
    private static final String[] NAMES = {"Recent", "Trending", "LOL", "Love", "Happy", "Sad",
            "Wow"};

    private final String baseUrl;
    private int current = -1;

    GifCategories(Context context) {
        baseUrl = PdkGlobalProp.getInstance(context).loadAsset();
    }

    int getCount() {
        return NAMES.length;
    }

    String getCategoryName(int index) {
        return NAMES[index];
    }

    boolean isRecent(int index) {
        return index == 0;
    }

    /** The request of a tab other than the recents. */
    String getQueryUrl(int index) {
        if (index == 1) {
            return baseUrl + "gifs/trending";
        }
        return baseUrl + "gifs/search?q=" + Uri.encode(NAMES[index]);
    }

    int getCurrent() {
        return current;
    }

    void setCurrent(int index) {
        current = index;
    }
}
