package com.renvavan.emoji.newemoji.gif;

import android.content.Context;
import android.net.Uri;

import com.renvavan.emoji.common.config.PdkGlobalProp;

/**
 * The GIF tabs: the recently sent GIFs first, then trending, then one search per name, and last
 * the search typed in search mode, if any. Their requests go to the GIF API address of the global
 * settings.
 */
class GifCategories {
    private static final String[] NAMES = {"Recent", "Trending", "LOL", "Love", "Happy", "Sad",
            "Wow"};

    private final String baseUrl;
    private final String search;
    private int current = -1;

    GifCategories(Context context, String search) {
        baseUrl = PdkGlobalProp.getInstance(context).getGifUrl();
        this.search = search;
    }

    int getCount() {
        return search == null ? NAMES.length : NAMES.length + 1;
    }

    String getCategoryName(int index) {
        return index < NAMES.length ? NAMES[index] : search;
    }

    /** The tab of the typed search, or -1. */
    int getSearchIndex() {
        return search == null ? -1 : NAMES.length;
    }

    boolean isRecent(int index) {
        return index == 0;
    }

    /** The request of a tab other than the recents. */
    String getQueryUrl(int index) {
        if (index == 1) {
            return baseUrl + "gifs/trending";
        }
        return baseUrl + "gifs/search?q=" + Uri.encode(getCategoryName(index));
    }

    int getCurrent() {
        return current;
    }

    void setCurrent(int index) {
        current = index;
    }
}
