package com.renvavan.emoji.repository.gif;

import java.io.Serializable;

public class GifDetails implements Serializable {
    public String preview;
    public String mp4File;
    public boolean isCopyright;

    public GifDetails() {
    }

    public GifDetails(boolean isCopyright) {
        this.isCopyright = isCopyright;
    }

    @Override
    public boolean equals(Object obj) {
        // Callers must pass another GifDetails or null; any other type throws ClassCastException,
        // and a null preview or mp4File on either side throws NullPointerException. Equality
        // ignores letter case and isCopyright.
        GifDetails other = (GifDetails) obj;

        return other != null && other.preview.equalsIgnoreCase(preview) && other.mp4File.equalsIgnoreCase(mp4File);
    }

    @Override
    public String toString() {
        return "GifDetailsModel{" +
                "preview='" + preview + '\'' +
                ", mp4file='" + mp4File + '\'' +
                ", isCopyright=" + isCopyright +
                '}';
    }

}
