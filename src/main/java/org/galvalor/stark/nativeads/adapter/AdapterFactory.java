package org.galvalor.stark.nativeads.adapter;

import android.text.TextUtils;

import org.galvalor.stark.nativeads.NativeAdAdapter;

/**
 * Creates a native adapter from its class name.
 */
public class AdapterFactory {

    /**
     * Returns null for an empty class name; a class that cannot be loaded or created throws.
     */
    public static NativeAdAdapter create(String className) throws Exception {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        return Class.forName(className).asSubclass(NativeAdAdapter.class)
                .getDeclaredConstructor().newInstance();
    }
}
