/*
 * Holds named int constants sorted into three nested holder classes by kind: dimensions, views and
 * styles. Other code refers to each value through its holder's name rather than repeating the
 * number. Each field is a public static final int and is never computed or changed at run time.
 */
package com.melvafen.marklibrary;

public final class MarkLibraryResources {
    /**
     * Constants for sizes, such as arrow, padding and shadow measures.
     */
    public final static class DimenIds {
        public static final int mark_arrow_height = 2131427587;
        public static final int mark_arrow_width = 2131427588;
        public static final int mark_custom_style_layout_paddint = 2131427589;
        public static final int mark_pop_window_bubble_padding = 2131427590;
        public static final int mark_pop_window_layout_paddint = 2131427591;
        public static final int mark_shadow_thickness = 2131427592;

    }
    /**
     * Constants for individual view elements, such as boxes, images and text views.
     */
    public final static class ViewIds {
        public static final int content_box = 2131558604;
        public static final int right_layout = 2131558870;
        public static final int arrow_view = 2131558508;
        public static final int image_arrow = 2131558754;
        public static final int image_close = 2131558755;
        public static final int image_icon = 2131558756;
        public static final int image_red = 2131558757;
        public static final int rl_layout = 2131558934;
        public static final int showcaseView = 2131559043;
        public static final int textView1 = 2131559088;
        public static final int tv_bubble = 2131559130;
        public static final int tv_content = 2131559137;

    }
    /**
     * Constants for layout and style variants.
     */
    public final static class StyleIds {
        public static final int mark_material_view_layout = 2130968720;
        public static final int mark_style_block = 2130968721;
        public static final int mark_style_bubble = 2130968722;
        public static final int mark_style_newfunction = 2130968723;
        public static final int mark_style_red = 2130968724;

    }

}
