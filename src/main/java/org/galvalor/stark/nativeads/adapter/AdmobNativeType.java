package org.galvalor.stark.nativeads.adapter;

/**
 * Which AdMob native formats a placement asks for ("ab", "abc", "aba").
 */
public enum AdmobNativeType {
    ALL, CONTENT_AD, INSTALL_AD
}
