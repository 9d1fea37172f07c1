package com.galrifen.social.pick.model;

import android.graphics.drawable.Drawable;

/**
 * An app that takes a shared image: its activity, label and icon.
 */
public class ShareAppInfo {
    private final String packageName;
    private final String className;
    private final String label;
    private Drawable icon;

    public ShareAppInfo(String packageName, String className, String label, Drawable icon) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** Drops the icon once the picker is closed. */
    public void release() {
        icon = null;
    }
}
