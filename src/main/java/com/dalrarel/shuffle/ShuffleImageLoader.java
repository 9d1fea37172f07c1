package com.dalrarel.shuffle;

import android.content.Context;

import com.dalrarel.shuffle.widget.ShuffleView;

/**
 * Puts the shuffle icon (a drawable resource) into a ShuffleView.
 */
public class ShuffleImageLoader {
    private final Context context;

    public ShuffleImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadShuffleImage(ShuffleView shuffleView, Integer resId, boolean autoPlay) {
        shuffleView.showIcon(context.getResources().getDrawable(resId), autoPlay);
    }
}
