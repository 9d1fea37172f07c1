// Stand-in for MoPub's NativeErrorCode: the load errors of MoPub native ads.
package com.mopub.nativeads;

public enum NativeErrorCode {
    UNEXPECTED_RESPONSE_CODE,
    CONNECTION_ERROR,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    SERVER_ERROR_RESPONSE_CODE
}
