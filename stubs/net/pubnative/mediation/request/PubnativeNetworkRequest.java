// Stand-in for PubNative's PubnativeNetworkRequest: requests answer no fill (onPubnativeNetworkRequestFailed) on the main looper.
package net.pubnative.mediation.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.pubnative.mediation.request.model.PubnativeAdModel;

public class PubnativeNetworkRequest {
    public void start(Context context, String appToken, String placementName, Listener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onPubnativeNetworkRequestFailed(this, new Exception("PubnativeNetworkRequest - Error: no fill")));
    }

    public interface Listener {
        void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad);

        void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception);
    }
}
