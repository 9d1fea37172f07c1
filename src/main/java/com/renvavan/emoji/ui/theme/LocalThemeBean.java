/*
 * Adds a selection flag and a local path to the shared theme fields; toString appends the locale
 * resource id to the base text.
 */
package com.renvavan.emoji.ui.theme;

public class LocalThemeBean extends BaseThemeBean {

    public boolean selected;
    public String localPath;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\nLocalThemeBean{");
        sb.append("mLocaleResId=").append(localeResId);
        sb.append('}');
        return sb.toString();
    }
}
