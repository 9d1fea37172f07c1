/*
 * Carries one theme from the online catalogue. OnlineThemeManager.parseThemes fills every field
 * declared here except position, and toString appends these fields to the base text.
 */
package com.renvavan.emoji.ui.theme;

public class NetThemeBean extends BaseThemeBean {

    public String icon;
    public String gpUrl;
    public String apkUrl;
    public String author;
    /**
     * Kept as text, as parsed from the download key.
     */
    public String downloadCount;
    public int size = 0;
    public long uploadTime = 0;
    public String type;
    public int sort;
    public int rank;
    /**
     * Not set by the catalogue parser; stays 0 unless other code assigns it.
     */
    public int position;
    public int protocol;

    @Override
    public String toString() {
        return super.toString() + "\nNetThemeBean{"
                +"icon='" + icon + '\''
                + ", gpUrl='" + gpUrl + '\''
                + ", apkUrl='" + apkUrl + '\''
                + ", author='" + author + '\''
                + ", download='" + downloadCount + '\''
                + ", size=" + size
                + ", uploadTime=" + uploadTime
                + ", type='" + type + '\''
                + ", sort=" + sort
                + ", rank=" + rank
                + ", position=" + position
                + ", protocol=" + protocol
                + '}';
    }
}
