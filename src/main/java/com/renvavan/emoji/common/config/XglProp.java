/*
 * Keeps a DefaultSettings view of "xgl.prop" with no getters of its own. Without a getInstance,
 * the instance is created only by reset, which PropRefresher calls when isXglFile matches.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

public class XglProp extends DefaultSettings {
    private static final String XGL_PROP_FILENAME = "xgl.prop";

    private static XglProp instance;

    private XglProp(Context context) {
        super(context, XGL_PROP_FILENAME);
    }

    public static void reset(Context context) {
        synchronized (XglProp.class) {
            instance = new XglProp(context);
        }
    }

    public static boolean isXglFile(String filename) {
        return TextUtils.equals(XGL_PROP_FILENAME, filename);
    }
}
