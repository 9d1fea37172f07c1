/*
 * Decides whether a start time lies further from now than the hours set in "contact.prop", with 24
 * as the fallback. The instance is built lazily by getInstance and replaced by reset. Each
 * instance reads the hour setting on first use and keeps it.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;

import org.d.identity.settings.DefaultSettings;

public class ContactProp extends DefaultSettings {
    private static final String CONTACT_PROP_FILENAME = "contact.prop";
    private static final String KEY_EXPIRATION_TIME = "automatic_time";

    private static ContactProp instance;
    /**
     * Zero means the setting has not been read yet, so a configured value of 0 is read again on
     * every isExpired call.
     */
    private int cachedHours;

    public static ContactProp getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactProp.class) {
                if (instance == null) {
                    instance = new ContactProp(context);
                }
            }
        }
        return instance;
    }

    private ContactProp(Context context) {
        super(context, CONTACT_PROP_FILENAME);
    }

    public static void reset(Context context) {
        synchronized (GlobalProp.class) {
            instance = new ContactProp(context);
        }
    }

    public int getExpirationHours() {
        return getInt(KEY_EXPIRATION_TIME, 24);
    }

    public boolean isExpired(long startTime) {
        if (cachedHours == 0) {
            cachedHours = getExpirationHours();
        }
        long diff = System.currentTimeMillis() - startTime;
        // Math.abs makes future times count too; with 24 hours the limit is 86,400,000 ms, so a
        // start 25 hours ago or 25 hours ahead is expired.
        return Math.abs(diff) > cachedHours * 60 * 60 * 1000;
    }
}
