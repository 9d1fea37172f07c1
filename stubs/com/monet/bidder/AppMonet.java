// Stand-in for AppMonet's AppMonet: init does nothing (its banners load through the MoPubView stand-in).
package com.monet.bidder;

import android.content.Context;

public class AppMonet {
    public static void init(Context context, AppMonetConfiguration configuration) {
    }
}
