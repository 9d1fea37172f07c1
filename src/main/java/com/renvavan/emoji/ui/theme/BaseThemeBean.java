/*
 * Holds the fields shared by local and online themes and defines when two themes count as the
 * same.
 */
package com.renvavan.emoji.ui.theme;

import android.text.TextUtils;

import com.renvavan.emoji.base.holder.IntHolder;

public class BaseThemeBean extends IntHolder {

    public String label;
    public String packageName;
    public int themeId;
    public int localeResId;
    public boolean nowInstalled;
    public long installTime;

    public BaseThemeBean() {
        super(1);
        localeResId = 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two themes match by package name, ignoring case, when both names are non-empty;
        // otherwise they match by theme id, so a bean with no package and id 5 equals any bean
        // with id 5.
        BaseThemeBean that = (BaseThemeBean)obj;
        if (TextUtils.isEmpty(this.packageName) || TextUtils.isEmpty(
                        that.packageName)) {
            return this.themeId == that.themeId;
        } else {
            return this.packageName.equalsIgnoreCase(that.packageName);
        }
    }

    @Override
    public String toString() {
        return "BaseThemeBean{" +
                "id=" + themeId +
                ", pName='" + packageName + '\'' +
                ", label='" + label + '\'' +
                ", installTime=" + installTime +
                ", isNowInstall="+ nowInstalled +
                '}';
    }
}
