/*
 * Plain holder for one discovered theme package: the constructor sets only packageName, and the
 * theme managers fill in themeId, label and lastUpdated after their checks pass.
 */
package com.renvavan.emoji.repository.theme;

public class ThemePackage {
    public String packageName;
    public int themeId;
    public String author;
    public String desc;
    public String label;
    public String version;
    public int versionCode;
    public long lastUpdated;

    public ThemePackage(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The string omits label and lastUpdated, so two entries that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        return "CommonThemePackage{" +
                "packageName='" + packageName + '\'' +
                ", id=" + themeId +
                ", author='" + author + '\'' +
                ", desc='" + desc + '\'' +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }
}
