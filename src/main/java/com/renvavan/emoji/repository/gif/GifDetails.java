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
        // Equality ignores letter case and isCopyright; any other type is not equal.
        if (!(obj instanceof GifDetails)) {
            return false;
        }
        GifDetails other = (GifDetails) obj;

        // A null field on this side matches only a null on the other side; otherwise
        // equalsIgnoreCase returns false when the other field is null.
        return (preview == null ? other.preview == null : preview.equalsIgnoreCase(other.preview))
                && (mp4File == null ? other.mp4File == null : mp4File.equalsIgnoreCase(other.mp4File));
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
