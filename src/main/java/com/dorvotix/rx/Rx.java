package com.dorvotix.rx;

import android.content.Context;

import com.dorvotix.nativelib.NativeLibLoader;

public final class Rx {
    private Rx() {
    }

    /** Loads the native rx library; a library that cannot be loaded leaves the caller running. */
    public static void init(Context context) {
        try {
            NativeLibLoader.loadLibrary(context);
        } catch (Throwable ignored) {
        }
    }
}
