// Stand-in for the in-house identity SDK's ByteCodec: hidden strings stay hidden, so decode hands
// the bytes back unchanged.
package org.support.identity.utils;

public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] decode(byte[] data) {
        return data;
    }
}
