/*
 * Subclasses supply load, and callers go through callInLocale, which reads the Resources'
 * configuration, swaps its locale in place, runs load, and then writes the earlier locale back.
 */
package com.renvavan.emoji.input.helper;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Loads a value with the resources temporarily switched to the given locale; all loads share one lock. */
public abstract class LocaleResourceLoader<T> {
    /**
     * The lock is static, so every instance of every subclass waits on it while a Resources
     * configuration is being changed.
     */
    private static final Object LOCK = new Object();

    protected abstract T load(Resources res);

    public T callInLocale(Resources resources, Locale locale) {
        synchronized (LOCK) {
            Configuration configuration = resources.getConfiguration();
            Locale previousLocale = configuration.locale;
            // A null locale, or one equal to the current one, skips both configuration updates.
            boolean localeChanged = locale != null && !locale.equals(previousLocale);
            try {
                if (localeChanged) {
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, null);
                }
                return load(resources);
            } finally {
                // The restore sits in finally, so the earlier locale comes back even when load
                // throws.
                if (localeChanged) {
                    configuration.locale = previousLocale;
                    resources.updateConfiguration(configuration, null);
                }
            }
        }
    }
}
