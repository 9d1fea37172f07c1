// Stand-in for MoPub's MoPubErrorCode: the load errors of MoPub banners and interstitials.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    WARMUP,
    SERVER_ERROR,
    INTERNAL_ERROR,
    NO_CONNECTION,
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_STATE
}
