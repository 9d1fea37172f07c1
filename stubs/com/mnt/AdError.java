// Stand-in for Mnt's AdError: why a Mnt load failed.
package com.mnt;

public enum AdError {
    NO_NETWORK,
    NO_OFFERS,
    NO_MATERIAL,
    NO_APPKEY,
    ADDISPLAYSTYLE_REQUIRED,
    SERVER_ERROR,
    ALL_ADS_COMSUMED
}
