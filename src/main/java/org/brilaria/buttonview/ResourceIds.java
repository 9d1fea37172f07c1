/*
 * Fixed resource identifiers that LightFrameLayout uses to inflate its layout and find its light
 * image.
 */
package org.brilaria.buttonview;

public final class ResourceIds {

    public static final class Id {
        public static final int light_imageView = 2131558810;
    }

    public static final class Layout {
        public static final int light_view_frame_layout = 2130968745;
    }

}
