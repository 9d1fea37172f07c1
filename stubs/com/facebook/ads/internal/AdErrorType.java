// Stand-in for Facebook Audience Network's internal AdErrorType: the stand-in never raises it; its code only differs from AdError's.
package com.facebook.ads.internal;

public enum AdErrorType {
    ERROR_MESSAGE(2006);

    private final int errorCode;

    AdErrorType(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
