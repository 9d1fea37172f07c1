/*
 * Acts as the model loader for GifFrameLoader's request builder: for a decoder object it returns a
 * wrapper that hands that same object back, ignoring width, height and priority.
 */
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.load.c.l;

class g_2 implements l<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2> {
    g_2() {
    }

    @Override
    public com.bumptech.glide.load.a.c_2<com.bumptech.glide.b.a_2> a(com.bumptech.glide.b.a_2 model, int width, int height) {
        return new a_2(model);
    }

    private static class a_2 implements com.bumptech.glide.load.a.c_2 {
        private final com.bumptech.glide.b.a_2 a;

        public a_2(com.bumptech.glide.b.a_2 a) {
            this.a = a;
        }

        @Override
        public Object b(com.bumptech.glide.i_2 priority) {
            // Priority has no effect; the wrapped object is returned as is.
            return a(priority);
        }

        public com.bumptech.glide.b.a_2 a(com.bumptech.glide.i_2 priority) {
            return this.a;
        }

        @Override
        public void a() {
        }

        @Override
        public String b() {
            // This is String.valueOf of the same d() that GifFrameLoader uses as a frame's index.
            // The a() and c() overrides do nothing.
            return String.valueOf(this.a.d());
        }

        @Override
        public void c() {
        }
    }
}
