/*
 * Holds settings from shuffle_gif.prop: up to three GIF URLs under gif_urls1 to gif_urls3 and a
 * loop count. Building an instance, on the first getInstance or a matching reload, starts Glide
 * disk-cache loads of each distinct non-empty URL at 38 dp square. getGifUrl picks one of the
 * three keys from the current time.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.uma.util.DisplayUtils;
import org.d.identity.settings.DefaultSettings;

import java.util.ArrayList;
import java.util.List;

public class GifConfig extends DefaultSettings {
    private static final String SHUFFLE_GIF_PROP = "shuffle_gif.prop";
    public static volatile GifConfig instance;
    /**
     * Static and overwritten by each new instance's constructor.
     */
    public static Context appContext;

    private GifConfig(Context context) {
        super(context, SHUFFLE_GIF_PROP);
        appContext = context.getApplicationContext();
        preloadGifs();
    }

    public static GifConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialConfig.class) {
                if (instance == null) {
                    instance = new GifConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context, String assetPath) {
        // Requires an exact match, unlike the contains check in ConfigReloader.
        if (TextUtils.equals(assetPath, SHUFFLE_GIF_PROP)) {
            synchronized (InterstitialConfig.class) {
                instance = new GifConfig(context);
            }
        }
    }

    String getGifUrl() {
        long time = System.currentTimeMillis();
        // time % 3 gives 0 to 2, so the index is 1 to 3; for example a time of 1000 ms gives 1000
        // % 3 = 1 and the key gif_urls2.
        String index = String.valueOf(time % 3 + 1);
        return getString("gif_urls" + index);
    }

    public int getLoopCount() {
        int count = getInt("loop_count", 1);
        // Zero or negative counts become 1.
        return count > 0 ? count : 1;
    }

    private void preloadGifs() {
        List<String> loadedUrl = new ArrayList<>();
        int dp38 = DisplayUtils.dpToPx(appContext, 38.0f);
        for (int i = 1; i <= 3; i++) {
            String url = getString("gif_urls" + i);
            // loadedUrl prevents fetching the same URL twice when it is listed under several keys.
            if (!TextUtils.isEmpty(url) && !loadedUrl.contains(url)) {
                loadedUrl.add(url);
                Glide.with(appContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(dp38, dp38);
            }
        }
    }
}
